/*
 * Raw List type combined with MappedMarker; EnumEntriesListImpl implements it.
 */
package app.enums;

import java.util.List;

import app.markers.MappedMarker;

public interface EnumEntriesList extends List, MappedMarker {}
