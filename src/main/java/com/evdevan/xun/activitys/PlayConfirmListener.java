/*
 * Confirm button of the dialog shown when a track row is tapped without Wi-Fi; it allows play
 * without Wi-Fi, then does the same steps TrackItemClickHandler takes on a Wi-Fi tap.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.evdevan.xun.utils.XimalayaInstant;
import com.ximalaya.ting.android.opensdk.model.track.Track;

class PlayConfirmListener implements DialogClickListener2 {
    final TrackItemClickHandler handler;

    final  int position;

    final Track track;

    PlayConfirmListener(TrackItemClickHandler handler, int position, Track track) {
        this.handler = handler;
        this.position = position;
        this.track = track;
    }

    @Override
    public void onClick(View view) {
        // Setting this flag first lets later row taps in TrackItemClickHandler and the activity's
        // play button skip this dialog and play at once.
        XimalayaInstant.getInstance( handler.owner).setPlayWithoutWifi(true);
        XimalayaInstant.getInstance( handler.owner).getmXimalayaPlayerManager().playList( handler.owner.getTrackList(),position);
        // These two saved ids are what the activity's initPlayer reads back to rebuild the
        // last-played list when the player has no current sound.
        handler.owner.myApp.setValue("ximalaya_album_id", "" + handler.owner.getAlbum().getId());
        handler.owner.myApp.setValue("ximalaya_track_id", "" + track.getDataId());
        Intent intent = new Intent( handler.owner, XimalayaPlayerActivity.class);
        intent.putExtra("watch_id", handler.owner.getWatch().getEid());
         handler.owner.startActivity(intent);
    }
}
