/*
 * Shows licence images on a titled page: when the view is created, it sends a GET with
 * GetZJInfoParam and loads the returned URL list into two ImageViews, with a default drawable as
 * placeholder.
 */
package cn.com.dranevex.car.ecology.page.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.loadImage
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

@LayoutContentId(R.layout.fragment_zhengjian)
class ZhengJianFragment : PageFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("证照信息")

        httpGet {
            setParams(GetZJInfoParam())
            // Each later entry overwrites img1, so img1 ends up with the last non-null URL. An
            // empty list loads nothing, and null URLs are skipped.
            onSuccess<List<UrlModel>> {
                // the first image goes to img, all others to img1
                it.forEachIndexed { index, urlModel ->
                    if (index == 0) {
                        urlModel.url?.let {
                            // requireView() runs inside the async callback, so the view must still
                            // exist when the response arrives.
                            requireView().findViewById<ImageView>(R.id.img).loadImage(it, R.drawable.ic_zhengjian_default)
                        }
                    } else {
                        urlModel.url?.let {
                            requireView().findViewById<ImageView>(R.id.img1).loadImage(it, R.drawable.ic_zhengjian_default)
                        }
                    }
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
