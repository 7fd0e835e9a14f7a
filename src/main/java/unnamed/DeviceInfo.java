/*
 * Keeps a set of process-wide strings in static fields, each with a static getter and setter, so
 * any code can read or overwrite them without an instance. The fields include identifiers such as
 * imei and deviceId, app fields, metrics fields and twenty numbered field_y_ slots. Only imei and
 * deviceId have initial values; every other field reads null until its setter runs. Setters store
 * the argument exactly as given, null included, with no checks.
 */
package unnamed;

public abstract class DeviceInfo {
    /**
     * Starts with a fixed fifteen-character value, so getImei returns that value rather than null
     * until setImei is called.
     */
    public static String imei = "000000000000000";
    /**
     * Starts as an empty string rather than null, so getDeviceId never returns null unless null is
     * stored explicitly.
     */
    public static String deviceId = "";
    /**
     * This field and all fields below it have no initializer and read null until set.
     */
    public static String appId;
    public static String appBundleId;
    public static String subAppId;
    public static String wbaDeviceId;
    public static String waName;
    public static String waVersion;
    public static String ecifNo;
    public static String openId;
    public static String unionId;
    public static String appVersion;
    public static String metricsLocale;                        //语言
    public static String metricsResolution;                        //分辨率
    public static String metricsCarrier;                        //运营商信息
    public static String metricsOsVersion;                        //系统版本
    public static String metricsDevice;
    public static String metricsOs;
    public static String metricsDensity;
    public static String currentTimeZone;// 当前时区


    /**
     * Twenty numbered slots, field_y_0 through field_y_19; each maps one to one to its own getter
     * and setter, and all start null.
     */
    public static String field_y_0;
    public static String field_y_1;
    public static String field_y_2;
    public static String field_y_3;
    public static String field_y_4;
    public static String field_y_5;
    public static String field_y_6;
    public static String field_y_7;
    public static String field_y_8;
    public static String field_y_9;
    public static String field_y_10;
    public static String field_y_11;
    public static String field_y_12;
    public static String field_y_13;
    public static String field_y_14;
    public static String field_y_15;
    public static String field_y_16;
    public static String field_y_17;
    public static String field_y_18;
    public static String field_y_19;

    /**
     * Getters return the static field as it stands, with no default applied and no copy made.
     */
    public static String getImei() {
        return imei;
    }

    /**
     * Returns the initial empty string, not null, if setDeviceId was never called.
     */
    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns null until setAppId stores a value; the app getters below behave the same way.
     */
    public static String getAppId() {
        return appId;
    }

    public static String getAppBundleId() {
        return appBundleId;
    }

    public static String getSubAppId() {
        return subAppId;
    }

    public static String getWbaDeviceId() {
        return wbaDeviceId;
    }

    public static String getWaName() {
        return waName;
    }

    public static String getWaVersion() {
        return waVersion;
    }

    public static String getEcifNo() {
        return ecifNo;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getUnionId() {
        return unionId;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * The metrics getters return whatever string the setters stored; nothing here checks its
     * format.
     */
    public static String getMetricsLocale() {
        return metricsLocale;
    }

    public static String getMetricsResolution() {
        return metricsResolution;
    }

    public static String getMetricsCarrier() {
        return metricsCarrier;
    }

    public static String getMetricsOsVersion() {
        return metricsOsVersion;
    }

    public static String getMetricsDevice() {
        return metricsDevice;
    }

    public static String getMetricsOs() {
        return metricsOs;
    }

    public static String getMetricsDensity() {
        return metricsDensity;
    }

    /**
     * Returns null until setCurrentTimeZone runs, because this class never derives a zone itself.
     */
    public static String getCurrentTimeZone() {
        return currentTimeZone;
    }

    /**
     * Each field_y_ getter reads only its own slot, so getField_y_7 returns field_y_7 and nothing
     * else.
     */
    public static String getField_y_0() {
        return field_y_0;
    }

    public static String getField_y_1() {
        return field_y_1;
    }

    public static String getField_y_2() {
        return field_y_2;
    }

    public static String getField_y_3() {
        return field_y_3;
    }

    public static String getField_y_4() {
        return field_y_4;
    }

    public static String getField_y_5() {
        return field_y_5;
    }

    public static String getField_y_6() {
        return field_y_6;
    }

    public static String getField_y_7() {
        return field_y_7;
    }

    public static String getField_y_8() {
        return field_y_8;
    }

    public static String getField_y_9() {
        return field_y_9;
    }

    public static String getField_y_10() {
        return field_y_10;
    }

    public static String getField_y_11() {
        return field_y_11;
    }

    public static String getField_y_12() {
        return field_y_12;
    }

    public static String getField_y_13() {
        return field_y_13;
    }

    public static String getField_y_14() {
        return field_y_14;
    }

    public static String getField_y_15() {
        return field_y_15;
    }

    public static String getField_y_16() {
        return field_y_16;
    }

    public static String getField_y_17() {
        return field_y_17;
    }

    public static String getField_y_18() {
        return field_y_18;
    }

    public static String getField_y_19() {
        return field_y_19;
    }

    /**
     * Storing null here replaces the initial imei, after which getImei returns null.
     */
    public static void setImei(String imei) {
        DeviceInfo.imei = imei;
    }

    /**
     * setDeviceId(null) likewise makes getDeviceId return null instead of the initial empty
     * string.
     */
    public static void setDeviceId(String deviceId) {
        DeviceInfo.deviceId = deviceId;
    }

    /**
     * Each setter overwrites the previous value outright; a field's initial value comes back only
     * if it is stored again.
     */
    public static void setAppId(String appId) {
        DeviceInfo.appId = appId;
    }

    public static void setAppBundleId(String appBundleId) {
        DeviceInfo.appBundleId = appBundleId;
    }

    public static void setSubAppId(String subAppId) {
        DeviceInfo.subAppId = subAppId;
    }

    public static void setWbaDeviceId(String wbaDeviceId) {
        DeviceInfo.wbaDeviceId = wbaDeviceId;
    }

    public static void setWaName(String waName) {
        DeviceInfo.waName = waName;
    }

    public static void setWaVersion(String waVersion) {
        DeviceInfo.waVersion = waVersion;
    }

    public static void setEcifNo(String ecifNo) {
        DeviceInfo.ecifNo = ecifNo;
    }

    public static void setOpenId(String openId) {
        DeviceInfo.openId = openId;
    }

    public static void setUnionId(String unionId) {
        DeviceInfo.unionId = unionId;
    }

    public static void setAppVersion(String appVersion) {
        DeviceInfo.appVersion = appVersion;
    }

    /**
     * The metrics setters each write a single field, so updating locale, resolution and the rest
     * takes one call per field.
     */
    public static void setMetricsLocale(String metricsLocale) {
        DeviceInfo.metricsLocale = metricsLocale;
    }

    public static void setMetricsResolution(String metricsResolution) {
        DeviceInfo.metricsResolution = metricsResolution;
    }

    public static void setMetricsCarrier(String metricsCarrier) {
        DeviceInfo.metricsCarrier = metricsCarrier;
    }

    public static void setMetricsOsVersion(String metricsOsVersion) {
        DeviceInfo.metricsOsVersion = metricsOsVersion;
    }

    public static void setMetricsDevice(String metricsDevice) {
        DeviceInfo.metricsDevice = metricsDevice;
    }

    public static void setMetricsOs(String metricsOs) {
        DeviceInfo.metricsOs = metricsOs;
    }

    public static void setMetricsDensity(String metricsDensity) {
        DeviceInfo.metricsDensity = metricsDensity;
    }

    public static void setCurrentTimeZone(String currentTimeZone) {
        DeviceInfo.currentTimeZone = currentTimeZone;
    }

    /**
     * A field_y_ setter writes only its numbered slot, so setField_y_3 leaves the other nineteen
     * slots untouched.
     */
    public static void setField_y_0(String field_y_0) {
        DeviceInfo.field_y_0 = field_y_0;
    }

    public static void setField_y_1(String field_y_1) {
        DeviceInfo.field_y_1 = field_y_1;
    }

    public static void setField_y_2(String field_y_2) {
        DeviceInfo.field_y_2 = field_y_2;
    }

    public static void setField_y_3(String field_y_3) {
        DeviceInfo.field_y_3 = field_y_3;
    }

    public static void setField_y_4(String field_y_4) {
        DeviceInfo.field_y_4 = field_y_4;
    }

    public static void setField_y_5(String field_y_5) {
        DeviceInfo.field_y_5 = field_y_5;
    }

    public static void setField_y_6(String field_y_6) {
        DeviceInfo.field_y_6 = field_y_6;
    }

    public static void setField_y_7(String field_y_7) {
        DeviceInfo.field_y_7 = field_y_7;
    }

    public static void setField_y_8(String field_y_8) {
        DeviceInfo.field_y_8 = field_y_8;
    }

    public static void setField_y_9(String field_y_9) {
        DeviceInfo.field_y_9 = field_y_9;
    }

    public static void setField_y_10(String field_y_10) {
        DeviceInfo.field_y_10 = field_y_10;
    }

    public static void setField_y_11(String field_y_11) {
        DeviceInfo.field_y_11 = field_y_11;
    }

    public static void setField_y_12(String field_y_12) {
        DeviceInfo.field_y_12 = field_y_12;
    }

    public static void setField_y_13(String field_y_13) {
        DeviceInfo.field_y_13 = field_y_13;
    }

    public static void setField_y_14(String field_y_14) {
        DeviceInfo.field_y_14 = field_y_14;
    }

    public static void setField_y_15(String field_y_15) {
        DeviceInfo.field_y_15 = field_y_15;
    }

    public static void setField_y_16(String field_y_16) {
        DeviceInfo.field_y_16 = field_y_16;
    }

    public static void setField_y_17(String field_y_17) {
        DeviceInfo.field_y_17 = field_y_17;
    }

    public static void setField_y_18(String field_y_18) {
        DeviceInfo.field_y_18 = field_y_18;
    }

    public static void setField_y_19(String field_y_19) {
        DeviceInfo.field_y_19 = field_y_19;
    }
}
