/*
 * Builds looping noise frame animations for an ImageView, plus one-second alpha fades. The
 * programmatic path first restores noise frames saved earlier in SharedPreferences into the static
 * drawables list. If nothing is stored, it generates nine noise bitmaps, caches them in that list
 * and saves them as a JSON array of Base64 JPEG strings, so later calls reuse the same frames. The
 * resource path instead loads drawables named noise_1 onward by identifier. Every frame is shown
 * for 40 ms and the animation repeats.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AnimationUtils {

    /**
     * Frame cache shared by both programmatic helpers; null until restoreNoiseList finds stored
     * data or createNoiseDrawables runs, and never set back to null here.
     */
    private static ArrayList<Drawable> drawables;

    public static ImageView addNoiseAnimationToImageView(ImageView imageView, Context context)
    {
        AnimationDrawable drawable = new AnimationDrawable();
        // A missing name gives identifier 0, whose lookup throws, so the loop stops at the first
        // gap and keeps the frames already added.
        for(int i = 1; i < 10; i++)
        {
            try{
                drawable.addFrame(ContextCompat.getDrawable(context, context.getResources().getIdentifier("noise_" + i, "drawable", context.getPackageName())), 40);

            }catch (Exception E)
            {
                break;
            }
        }
        imageView.setImageDrawable(drawable);
        // Not one-shot, so the frames loop until the drawable is stopped.
        drawable.setOneShot(false);
        drawable.start();

        return imageView;
    }

    public static ImageView addProgrammaticNoiseAnimationToImageView(ImageView imageView, int mode, Context context)
    {
        // Stored frames are decoded again on every call; when none are stored, drawables keeps
        // whatever an earlier call left in it.
        restoreNoiseList(context);

        if(drawables != null)
        {
            AnimationDrawable drawable = applyDrawableForAnimation(drawables);

            imageView.setImageDrawable(drawable);
            drawable.setOneShot(false);
            drawable.start();

            return imageView;
        }

        // Reached only when nothing was stored and no earlier call filled the cache; this
        // generates the frames and persists them for next time.
        AnimationDrawable drawable = createNoiseDrawables(context, mode);

        imageView.setImageDrawable(drawable);
        drawable.setOneShot(false);
        drawable.start();

        return imageView;
    }


    private static AnimationDrawable applyDrawableForAnimation(ArrayList<Drawable> drawables)
    {
        AnimationDrawable drawable = new AnimationDrawable();

        int size = drawables.size();
        for(int i = 0; i < size; i++)
        {
            // At 40 ms per frame, nine frames make one 360 ms cycle.
            drawable.addFrame(drawables.get(i), 40);
        }

        return drawable;
    }

    public static AnimationSet createFadeIn()
    {
        AnimationSet result = null;

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        // Passing false lets the child keep its own decelerate interpolator.
        result = new AnimationSet(false);
        result.addAnimation(fadeIn);

        return result;
    }

    public static AnimationSet createFadeOut()
    {
        AnimationSet result = null;

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(1000);

        result = new AnimationSet(false);
        result.addAnimation(fadeOut);

        return result;
    }

    /**
     * Replaces the cache with nine new bitmaps made by BitmapUtils for the given mode. The
     * in-memory bitmap is used directly as the frame, while a quality-100 JPEG copy is
     * Base64-encoded for storage. apply() writes the JSON asynchronously.
     */
    private static AnimationDrawable createNoiseDrawables(Context context, int mode)
    {
        String json = null;
        Gson gson =new Gson();
        ArrayList<String>noiseList =new ArrayList<String>();
        drawables = new ArrayList<>();
        AnimationDrawable drawable = new AnimationDrawable();
        for(int i = 0; i < 9; i++)
        {
            Bitmap bitmap;
            bitmap = BitmapUtils.createNoiseBitmap(mode, context);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            noiseList.add(Base64.encodeToString(b, Base64.DEFAULT));

            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            drawables.add(bitmapDrawable);

            drawable.addFrame(bitmapDrawable, 40);
        }

        json =gson.toJson(noiseList);
        SharedPreferences.Editor editor =context.getSharedPreferences("noiseList", Context.MODE_PRIVATE).edit();
        editor.putString("noiseList", json);
        editor.apply();

        return drawable;
    }

    private static void restoreNoiseList(Context context)
    {
        Gson gson=new Gson();
        // The empty default means nothing has been saved yet, in which case the cache is left
        // untouched.
        String json=context.getSharedPreferences("noiseList",Context.MODE_PRIVATE).getString("noiseList","");
        if(!json.isEmpty())
        {
            drawables = new ArrayList<>();
            List<String> noiseList=gson.fromJson(json,new TypeToken<List<String>>(){}.getType());
            for (int i = 0; i < noiseList.size(); i++) {
                byte[] b = Base64.decode(noiseList.get(i), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                drawables.add(bitmapDrawable);
            }
        }
    }
}
