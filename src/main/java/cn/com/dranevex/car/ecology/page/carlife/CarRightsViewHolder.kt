package cn.com.dranevex.car.ecology.page.carlife

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.FormatUtil
import cn.com.dranevex.car.ecology.util.goH5Common
import cn.com.dranevex.car.ecology.util.loadImage

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.base.util.onClick

class CarRightsViewHolder(
        context: Context,
        viewGroup: ViewGroup
) : AbsViewHolder<CarTransactionItemModel>(
        context, viewGroup, R.layout.item_car_rights_layout
) {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(data: CarTransactionItemModel) {

        // When imageUrl is null the placeholder is shown, so a recycled row does not keep its
        // earlier image.
        val img: ImageView = containerView.findViewById(R.id.img)
        data.imageUrl?.let {
            img.loadImage(it, R.drawable.ic_moon_placholder_image)
        } ?: img.setImageResource(R.drawable.ic_moon_placholder_image)

        val title: TextView = containerView.findViewById(R.id.title)
        title.text = data.name ?: ""

        val subTitle: TextView = containerView.findViewById(R.id.subTitle)
        subTitle.text = data.description ?: ""

        // Likewise, money is cleared when price is null. The Float is formatted from its
        // string form, and then priceSuffix is appended.
        val money: TextView = containerView.findViewById(R.id.money)
        money.text = data.price?.let {
            FormatUtil.formatMoneyPercentile(it.toString()) + (data.priceSuffix ?: "")
        } ?: ""

        val itemLayout: RelativeLayout = containerView.findViewById(R.id.itemLayout)
        // The listener is set again on every bind so it captures this row's data.
        itemLayout.onClick {
            context.goH5Common(
                    data.h5Url,
                    data.showZhongRuiAuth,
                    data.showBindCarAlert,
                    "",
                    data.mustLogin
            )
        }
    }
}
