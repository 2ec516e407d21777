package app.albumlist;

/**
 * The VIDEO tab of the status saver: the videos in WhatsApp's status folder under external
 * storage. Its items open the status viewer with the download button.
 */
public class VideoFragment extends PhotoFragment {
    public VideoFragment() {
        videos = true;
    }
}
