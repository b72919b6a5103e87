/*
 * Converts between emoji names and the app's emoji drawable resources, covering 21 names: nine
 * plain ones and twelve starting with "Rabbit_". Lookups by name go through getEmojiDrawable, or
 * through the image callback inside getEmojiSequence when the emoji is needed as styled text.
 * getEmojiText goes the other way, from a drawable resource ID to its name. isEmojiText checks
 * whether a message ends in one of those names. The four methods each repeat the same name list,
 * so adding an emoji means editing all four.
 */
package com.evdevan.xun.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.bralalor.client.R;

public class EmojiUtil {

    /**
     * Produces styled text holding a single inline image, not the literal name. It does this by
     * wrapping the name in an HTML img tag and letting Html.fromHtml call back into the
     * ImageGetter below. For example, "moon" becomes <img src='moon'/>, and the getter receives
     * "moon" as its source.
     */
    public static CharSequence getEmojiSequence(final Context context, String text) {

        // The name is pasted unescaped into the src attribute. The getter matches on the exact
        // text, so the string must be a bare name with the same spelling and capitalisation as the
        // list.
        String htmlFrom = "<img src='"+text+"'/>";

        // Anonymous getter that captures the caller's context to reach its resources. It holds the
        // same name-to-drawable table as getEmojiDrawable.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {

                Drawable drawable = null;
                // Matching is exact and case-sensitive. "Rabbit_cry" matches, but "rabbit_cry"
                // falls through to the default branch.
                if ( source.equals("cry")) {
                    drawable = context.getResources().getDrawable(R.drawable.cry);
                } else if ( source.equals("nose")) {
                    drawable = context.getResources().getDrawable(R.drawable.nose);
                } else  if ( source.equals("basketball")) {
                    drawable = context.getResources().getDrawable(R.drawable.basketball);
                } else  if ( source.equals("snot")) {
                    drawable = context.getResources().getDrawable(R.drawable.snot);
                } else  if ( source.equals("naughty")) {
                    drawable = context.getResources().getDrawable(R.drawable.naughty);
                } else  if ( source.equals("smile")) {
                    drawable = context.getResources().getDrawable(R.drawable.smile);
                } else  if ( source.equals("flower")) {
                    drawable = context.getResources().getDrawable(R.drawable.flower);
                } else  if ( source.equals("laugh")) {
                    drawable = context.getResources().getDrawable(R.drawable.laugh);
                } else  if ( source.equals("moon")) {
                    drawable = context.getResources().getDrawable(R.drawable.moon);
                } else  if ( source.equals("Rabbit_anger")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_anger);
                } else  if ( source.equals("Rabbit_awkward")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_awkward);
                } else  if ( source.equals("Rabbit_bad_laugh")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_bad_laugh);
                } else  if ( source.equals("Rabbit_cry")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_cry);
                } else  if ( source.equals("Rabbit_cute")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_cute);
                } else  if ( source.equals("Rabbit_despise")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_despise);
                } else  if ( source.equals("Rabbit_happy")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_happy);
                } else  if ( source.equals("Rabbit_love")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_love);
                } else  if ( source.equals("Rabbit_shy")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_shy);
                } else  if ( source.equals("Rabbit_smile")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_smile);
                } else  if ( source.equals("Rabbit_surprised")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_surprised);
                } else  if ( source.equals("Rabbit_zibi")) {
                    drawable = context.getResources().getDrawable(R.drawable.rabbit_zibi);
                } else {
                    // Any unrecognised source name still renders, using the smile drawable, so
                    // this getter never returns null for a string source.
                    drawable = context.getResources().getDrawable(R.drawable.smile);
                }
                // Drawables loaded from resources start with empty bounds. Without this call the
                // image span would take no space and show nothing. Here it is sized to the image's
                // natural pixel dimensions.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };

        // The third argument is null, so no custom tag handler runs; only the img tag matters.
        CharSequence charSequence = Html.fromHtml(htmlFrom, imgGetter, null);
        return charSequence;
    }

    /**
     * Standalone version of the getter table for callers that need the Drawable itself rather than
     * text. The parameter is a plain emoji name such as "flower", not HTML, despite its name.
     */
    public static Drawable getEmojiDrawable(final Context context, String htmlFrom){
        Drawable drawable = null;
        if ( htmlFrom.equals("cry")) {
            drawable = context.getResources().getDrawable(R.drawable.cry);
        } else if ( htmlFrom.equals("nose")) {
            drawable = context.getResources().getDrawable(R.drawable.nose);
        } else  if ( htmlFrom.equals("basketball")) {
            drawable = context.getResources().getDrawable(R.drawable.basketball);
        } else  if ( htmlFrom.equals("snot")) {
            drawable = context.getResources().getDrawable(R.drawable.snot);
        } else  if ( htmlFrom.equals("naughty")) {
            drawable = context.getResources().getDrawable(R.drawable.naughty);
        } else  if ( htmlFrom.equals("smile")) {
            drawable = context.getResources().getDrawable(R.drawable.smile);
        } else  if ( htmlFrom.equals("flower")) {
            drawable = context.getResources().getDrawable(R.drawable.flower);
        } else  if ( htmlFrom.equals("laugh")) {
            drawable = context.getResources().getDrawable(R.drawable.laugh);
        } else  if ( htmlFrom.equals("moon")) {
            drawable = context.getResources().getDrawable(R.drawable.moon);
        } else  if ( htmlFrom.equals("Rabbit_anger")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_anger);
        } else  if ( htmlFrom.equals("Rabbit_awkward")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_awkward);
        } else  if ( htmlFrom.equals("Rabbit_bad_laugh")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_bad_laugh);
        } else  if ( htmlFrom.equals("Rabbit_cry")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_cry);
        } else  if ( htmlFrom.equals("Rabbit_cute")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_cute);
        } else  if ( htmlFrom.equals("Rabbit_despise")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_despise);
        } else  if ( htmlFrom.equals("Rabbit_happy")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_happy);
        } else  if ( htmlFrom.equals("Rabbit_love")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_love);
        } else  if ( htmlFrom.equals("Rabbit_shy")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_shy);
        } else  if ( htmlFrom.equals("Rabbit_smile")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_smile);
        } else  if ( htmlFrom.equals("Rabbit_surprised")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_surprised);
        } else  if ( htmlFrom.equals("Rabbit_zibi")) {
            drawable = context.getResources().getDrawable(R.drawable.rabbit_zibi);
        } else {
            // Same fallback as getEmojiSequence: unknown names get the smile image.
            drawable = context.getResources().getDrawable(R.drawable.smile);
        }
        // Bounds are set before returning so the drawable can be placed in a span or drawn
        // directly at its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Reverse of getEmojiDrawable: maps a drawable resource ID back to the name the other methods
     * accept. For example, R.drawable.rabbit_love gives "Rabbit_love", which getEmojiDrawable
     * turns back into the same resource.
     */
    public static String getEmojiText(int resID){
        String text = "";
        switch (resID){
            case R.drawable.cry:
                text="cry";
                break;
            case R.drawable.nose:
                text="nose";
                break;
            case R.drawable.basketball:
                text="basketball";
                break;
            case R.drawable.snot:
                text="snot";
                break;
            case R.drawable.naughty:
                text="naughty";
                break;
            case R.drawable.smile:
                text="smile";
                break;
            case R.drawable.flower:
                text="flower";
                break;
            case R.drawable.laugh:
                text="laugh";
                break;
            case R.drawable.moon:
                text="moon";
                break;
            case R.drawable.rabbit_anger:
                text="Rabbit_anger";
                break;
            case R.drawable.rabbit_awkward:
                text="Rabbit_awkward";
                break;
            case R.drawable.rabbit_bad_laugh:
                text="Rabbit_bad_laugh";
                break;
            case R.drawable.rabbit_cry:
                text="Rabbit_cry";
                break;
            case R.drawable.rabbit_cute:
                text="Rabbit_cute";
                break;
            case R.drawable.rabbit_despise:
                text="Rabbit_despise";
                break;
            case R.drawable.rabbit_happy:
                text="Rabbit_happy";
                break;
            case R.drawable.rabbit_love:
                text="Rabbit_love";
                break;
            case R.drawable.rabbit_shy:
                text="Rabbit_shy";
                break;
            case R.drawable.rabbit_smile:
                text="Rabbit_smile";
                break;
            case R.drawable.rabbit_surprised:
                text="Rabbit_surprised";
                break;
            case R.drawable.rabbit_zibi:
                text="Rabbit_zibi";
                break;
        }
        // Any resource ID not listed returns the empty string, so callers can test for "" to
        // detect a non-emoji ID.
        return text;
    }

    /**
     * Decides whether a message carries an emoji name. The check looks only at the text after the
     * last colon, so any prefix before it is ignored.
     */
    public static boolean isEmojiText(String msg){
        // split drops trailing empty segments. "user:smile" gives ["user", "smile"] and matches,
        // while "user:smile:" gives the same array and also matches. An empty message gives [""]
        // and returns false. A message made only of colons gives an empty array, so indexing at
        // length - 1 throws.
        String[] valueStr = msg.split(":");
        // Same 21 names as the other methods, matched case-sensitively. "smile:user" ends in
        // "user" and so returns false.
        switch (valueStr[valueStr.length - 1]){
            case "cry":
            case"nose":
            case "basketball":
            case "snot":
            case "naughty":
            case"smile":
            case "flower":
            case "laugh":
            case"moon":
            case "Rabbit_anger":
            case "Rabbit_awkward":
            case "Rabbit_bad_laugh":
            case "Rabbit_cry":
            case"Rabbit_cute":
            case "Rabbit_despise":
            case "Rabbit_happy":
            case "Rabbit_love":
            case "Rabbit_shy":
            case "Rabbit_smile":
            case"Rabbit_surprised":
            case "Rabbit_zibi":
                return true;
        }
        return false;
    }
}
