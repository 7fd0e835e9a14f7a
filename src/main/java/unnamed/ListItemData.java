package unnamed;

import java.util.List;

/**
 * The rows of one MNListItemView: texts and images of the first and third rows, the second row's
 * texts or labels, and the phone number that the first row's right image dials when it can be clicked.
 */
public class ListItemData {
    private String firstOrderLeftText;
    private String firstOrderRightText;
    /**
     * Held as a String, not a colour int.
     */
    private String firstOrderRightTextColor;
    /**
     * The image fields are resource ids and start at 0, which is never a valid resource id.
     */
    private int firstOrderLeftimgResources;
    private int firstOrderRightimgResources;
    private String thirdOrderLefttext;
    private String thirdOrderRightText;
    private int thirdOrderRightimgResources;
    /**
     * Null until set; a row with show type 1 is text, any other value a label.
     */
    private List<SecondOrderItem> secondOrderData;
    /**
     * False unless set, so by default the right image does not dial phoneNum.
     */
    private boolean canClick;
    /**
     * Null until set.
     */
    private String phoneNum;

    /** A text of the second row: show type 1 is plain text, any other a label. */
    public static class SecondOrderItem {
        /**
         * Defaults to 0, which counts as a label, not plain text.
         */
        private int showType;
        private String string;

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getString() {
            return string;
        }

        public void setString(String string) {
            this.string = string;
        }
    }

    public String getFirstOrderLeftText() {
        return firstOrderLeftText;
    }

    public void setFirstOrderLeftText(String firstOrderLeftText) {
        this.firstOrderLeftText = firstOrderLeftText;
    }

    public String getFirstOrderRightText() {
        return firstOrderRightText;
    }

    public void setFirstOrderRightText(String firstOrderRightText) {
        this.firstOrderRightText = firstOrderRightText;
    }

    public String getFirstOrderRightTextColor() {
        return firstOrderRightTextColor;
    }

    public void setFirstOrderRightTextColor(String firstOrderRightTextColor) {
        this.firstOrderRightTextColor = firstOrderRightTextColor;
    }

    public int getFirstOrderLeftimgResources() {
        return firstOrderLeftimgResources;
    }

    public void setFirstOrderLeftimgResources(int firstOrderLeftimgResources) {
        this.firstOrderLeftimgResources = firstOrderLeftimgResources;
    }

    public int getFirstOrderRightimgResources() {
        return firstOrderRightimgResources;
    }

    public void setFirstOrderRightimgResources(int firstOrderRightimgResources) {
        this.firstOrderRightimgResources = firstOrderRightimgResources;
    }

    public String getThirdOrderLefttext() {
        return thirdOrderLefttext;
    }

    public void setThirdOrderLefttext(String thirdOrderLefttext) {
        this.thirdOrderLefttext = thirdOrderLefttext;
    }

    public String getThirdOrderRightText() {
        return thirdOrderRightText;
    }

    public void setThirdOrderRightText(String thirdOrderRightText) {
        this.thirdOrderRightText = thirdOrderRightText;
    }

    public int getThirdOrderRightimgResources() {
        return thirdOrderRightimgResources;
    }

    public void setThirdOrderRightimgResources(int thirdOrderRightimgResources) {
        this.thirdOrderRightimgResources = thirdOrderRightimgResources;
    }

    public List<SecondOrderItem> getSecondOrderData() {
        return secondOrderData;
    }

    public void setSecondOrderData(List<SecondOrderItem> secondOrderData) {
        this.secondOrderData = secondOrderData;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
