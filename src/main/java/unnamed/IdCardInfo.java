/*
 * Serializable holder for the fields read from an identity card and the paths of images saved for
 * it: the front, the back, their cropped versions and the face region.
 */
package unnamed;

import java.io.Serializable;

public class IdCardInfo implements Serializable {
    public String idCardType; // 证件类型
    public String idNo;//身份证号码
    public String name;//姓名
    public String sex;//性别
    public String nation;//民族
    public String birthday;//出生日期
    public String address;//身份证地址住址
    public String organ;//签发机关
    public String validityBeginDate;//有效期开始日期
    public String validityEndDate;//有效期结束日期
    public String imgFrontPath;//正面保存地址
    public String imgFrontCutPath;//正面裁切保存地址
    public String imgHeadPath;//人脸区域头像保存地址
    public String imgBackPath;//背面保存地址
    public String imgBackCutPath;//背面裁切保存地址

    @Override
    public String toString() {
        // Prints every field except idCardType, under the label OCRIDModel. The two validity dates
        // appear without quotes, unlike the other fields.
        return "OCRIDModel{" +
                "idNo='" + idNo + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", organ='" + organ + '\'' +
                ", validityBeginDate=" + validityBeginDate +
                ", validityEndDate=" + validityEndDate +
                ", imgFrontPath='" + imgFrontPath + '\'' +
                ", imgFrontCutPath='" + imgFrontCutPath + '\'' +
                ", imgHeadPath='" + imgHeadPath + '\'' +
                ", imgBackPath='" + imgBackPath + '\'' +
                ", imgBackCutPath='" + imgBackCutPath + '\'' +
                '}';
    }
}
