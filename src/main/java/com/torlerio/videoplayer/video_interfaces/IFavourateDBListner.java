/*
 * Callback interface that receives the list of favourite records once they are obtained.
 */
package com.torlerio.videoplayer.video_interfaces;

import com.torlerio.videoplayer.video_entity.video_FavourateInfo;

import java.util.ArrayList;

public interface IFavourateDBListner {
    void onFavDataObtained(ArrayList<video_FavourateInfo> favourateInfos);
}
