/*
 * Binds one brand or series entry into a list row. It shows the entry's name and copies its
 * checked flag onto both the row container and the name text, so their selected-state styling in
 * the layout follows the model.
 */
package cn.com.dranevex.car.ecology.widget.carmanage

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.carmanage.BrandBaseModel

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder

class CarBrandSeriesViewHolder(context: Context, viewGroup: ViewGroup) :
    AbsViewHolder<BrandBaseModel>(context, viewGroup, R.layout.item_car_brand_series) {

    override fun onBindViewHolder(data: BrandBaseModel) {
        containerView.findViewById<TextView>(R.id.name).text = data.name

        containerView.findViewById<LinearLayout>(R.id.mViewGroup).isSelected = data.isChecked

        containerView.findViewById<TextView>(R.id.name).isSelected = data.isChecked
    }
}
