package unnamed;

import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean;

import java.util.List;

/**
 * Receives the picker's titled list (one bean per tab) when the user confirms it.
 */
public interface ImageTitleListener {
    /**
     * The only callback; it receives the whole confirmed list at once.
     */
    void onImageTitleListChangeListener(List<IImageTitleBean> list);
}
