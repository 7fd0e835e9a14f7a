/*
 * Single-method callback through which a ResultData is delivered.
 */
package unnamed;

//定义结果回调
public interface ResultCallback {
    void onResult(ResultData result);
}
