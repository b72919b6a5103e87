/*
 * Looks up a rating bar and the score and count text views once from a given view, and exposes
 * them through getters so callers avoid repeated lookups.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.views.SimpleRatingBar;

public class CommentViewHolder {
   SimpleRatingBar ratingBar;
   TextView scoreText;
   TextView countText;

   public TextView getCountText() {
      return countText;
   }

    public SimpleRatingBar getRatingBar() {
        return ratingBar;
    }

    public TextView getScoreText() {
        return scoreText;
    }

    /**
     * The view must contain all three ids, since a missing one leaves its field null.
     */
    public CommentViewHolder(View view) {
       ratingBar = view.findViewById(R.id.score_star);
       scoreText = view.findViewById(R.id.comment_fen);
       countText = view.findViewById(R.id.comment_count);
    }
}
