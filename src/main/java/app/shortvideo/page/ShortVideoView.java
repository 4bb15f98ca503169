/*
 * Receives a page of video items with the nextPage value computed by ShortVideoPresenter, which is
 * -1 on the last page, and single-video details.
 */
package app.shortvideo.page;

import com.alibaba.wireless.liveshow.shortvideo.ShortVideoContracts;

import live.presenter.ErrorView;

import java.util.ArrayList;

public interface ShortVideoView extends ErrorView {

    void showVideoList(int nextPage, ArrayList<ShortVideoContracts.VideoItem> data);

    void showVideoDetail(ShortVideoContracts.VideoItem videoItem);

}
