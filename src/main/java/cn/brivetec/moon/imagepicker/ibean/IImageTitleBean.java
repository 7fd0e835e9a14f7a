/*
 * Image bean contract extended with a title and an integer position.
 */
package cn.brivetec.moon.imagepicker.ibean;

public interface IImageTitleBean extends IImageBean {
    void setTitle(String title);

    void setPosition(int position);

    String getTitle();

    int getPosition();
}
