/*
 * Gson type token carrying ArrayList<String> for deserializing string lists.
 */
package app.ui.lists;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ModelTypeToken extends TypeToken<ArrayList<String>> {}
