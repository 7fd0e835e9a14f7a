/*
 * Binds a car brand entry into a list row. It shows the entry's title, mirrors its checked flag on
 * the row and the title text, and hides the divider when indexInArray is -1. Before the selection
 * state is applied, the brand layout is passed to the listener so it can attach behavior. onClick
 * does nothing and onLongClick reports the event as unhandled.
 */
package cn.com.dranevex.car.ecology.widget.carmanage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.carmanage.CarBrandModel

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.base.adapter.holders.IViewHolder
import com.brivetec.moon.sdk.app.base.adapter.listener.ViewHolderListener

import unnamed.CarParamItemListenerRefactor

class CarParamsHolderRefactor(context: Context, parent: ViewGroup) :
    AbsViewHolder<CarBrandModel>(context, parent, R.layout.item_car_params_brand),
    IViewHolder<CarBrandModel> {

    private var listener: CarParamItemListenerRefactor? = null

    override fun onClick(position: Int, data: CarBrandModel) {
    }


    override fun setOnViewHolderListener(listener: ViewHolderListener?) {
        // The adapter must supply a CarParamItemListenerRefactor here; the non-null cast throws
        // for any other type and for null.
        this.listener = listener as CarParamItemListenerRefactor
    }

    override fun onBindViewHolder(data: CarBrandModel) {
        containerView.findViewById<TextView>(R.id.mTxtCarBrandName).text = data.title

        // 将品牌条目布局交给监听器处理
        listener?.onBrandBind(containerView.findViewById(R.id.mLayoutBrand), data, adapterPosition)

        containerView.findViewById<RelativeLayout>(R.id.mLayoutBrand).isSelected = data.isChecked
        containerView.findViewById<TextView>(R.id.mTxtCarBrandName).isSelected = data.isChecked

        if (data.indexInArray == -1) {
            // INVISIBLE keeps the divider's space, so rows with and without a divider stay the
            // same height.
            containerView.findViewById<View>(R.id.mDivider).visibility = View.INVISIBLE
        } else {
            containerView.findViewById<View>(R.id.mDivider).visibility = View.VISIBLE
        }
    }

    override fun onLongClick(position: Int, data: CarBrandModel) = false

}
