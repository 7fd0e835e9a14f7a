/*
 * Grid adapter for PorcelainBean items, where each cell is inflated from item_grid_view and shows
 * an image and a title. setListData swaps in a new list and calls notifyDataSetChanged so the grid
 * redraws. getView reuses convertView when it is given and keeps a GridViewHolder in the view's
 * tag, so the findViewById lookups run once per inflated cell.
 */
package cn.com.dranevex.car.ecology.page.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.home.PorcelainBean

import com.brivetec.moon.sdk.base.Sdk

class MyGridAdapter(val c: Context) : BaseAdapter() {
    var data: List<PorcelainBean>? = null

    override fun getCount(): Int {
        // With no list set the grid shows no cells.
        return data?.size ?: 0
    }

    fun setListData(list: List<PorcelainBean>?) {
        this.data = list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): PorcelainBean? {
        return data?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Every item reports id 0, so item ids cannot tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var viewHolder: GridViewHolder

        var currentView = convertView
        if (convertView == null) {
            currentView = LayoutInflater.from(c).inflate(R.layout.item_grid_view, null)
            viewHolder = GridViewHolder(currentView)
            currentView.tag = viewHolder
        } else {
            // A reused view always carries the GridViewHolder stored in its tag when it was first
            // inflated.
            viewHolder = convertView.tag as GridViewHolder
        }
        // A null item at this position leaves the reused cell's earlier image and title unchanged.
        data?.get(position)?.let {
            // The !! throws if the inflated layout has no view with id img.
            Sdk.image().bind(viewHolder.img!!, it.imageUrl)
            viewHolder.name?.text = it.title
        }
        return currentView!!
    }

    inner class GridViewHolder(val v: View) {
        var img: ImageView? = v.findViewById(R.id.img)
        var name: TextView? = v.findViewById(R.id.name)
        var gridLayout: LinearLayout? = v.findViewById(R.id.item_root)
    }
}
