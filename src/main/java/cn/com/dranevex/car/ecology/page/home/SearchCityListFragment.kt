/*
 * Searches cities as the user types and lets them pick one. Each text change in cityEt calls
 * getListCity, which sends an HTTP GET built from GetCityListParam and hands the response's
 * allCities to ListCityAdapter, replacing the shown rows. Tapping a row saves that city's gbCode
 * to HomePrefs, broadcasts its regName through the SDK event bus and closes the page. The adapter
 * and listener are set up together in onActivityCreated, so no search can run before the adapter
 * exists. CityHolder is also the row holder for SelectCityAdapter.
 */
package cn.com.dranevex.car.ecology.page.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.HomePrefs

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.addTextChangeListener
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.TransferEnum

import kotlinx.android.synthetic.main.fragment_search_city.*

@LayoutContentId(R.layout.fragment_search_city)
class SearchCityListFragment : PageFragment() {

    // Assigned in onActivityCreated; reading it earlier throws because it is lateinit.
    lateinit var mListCityAdapter: ListCityAdapter


    private fun getCityName(): String {
        return cityEt.text.toString().trim()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cityEt.isEnabled = true
        mListCityAdapter = ListCityAdapter(this)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mListCityAdapter
        // Each text change starts a new request, so results for several prefixes can arrive in
        // turn, and whichever arrives last replaces the list.
        cityEt.addTextChangeListener {getListCity(getCityName())}
        close.onClick {
            finish()
        }
    }

    private fun getListCity(cityName: String?) {
        // Blank or null input sends no request and leaves the previous results on screen.
        if (cityName.isNullOrEmpty()) return
        val param = GetCityListParam()
        param.cityName = getCityName()
        httpGet {
            setParams(param)
            onSuccess { data: ListCityBean ->
                mListCityAdapter.setList(data.allCities)
            }
        }
    }

    override fun isUseDefaultTitleBar(): Boolean = false

    class CityHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable because findViewById gives null when the inflated layout has no view with that
         * id, and every use goes through a safe call.
         */
        var city: TextView?
        var letter: TextView?
        var cityLayout: LinearLayout?

        init {
            letter = itemView.findViewById(R.id.city_catagory)
            city = itemView.findViewById(R.id.city_name)
            cityLayout = itemView.findViewById(R.id.cityLayout)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    // page supplies the context for inflating rows and is the page closed after a pick; when it is
    // null, rows inflate without a context and nothing is closed.
    class ListCityAdapter(val page: PageFragment?) : RecyclerView.Adapter<CityHolder>() {
        var dataList: List<CityBean>? = null

        fun setList(list: List<CityBean>?) {
            dataList = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return dataList?.size ?: 0
        }

        override fun onBindViewHolder(holder: CityHolder, position: Int) {
            val catagory = holder.city
            // Only the city name is shown; the letter view keeps whatever state the item layout
            // gives it.
            catagory?.text = dataList?.get(position)?.regName
            // Stores the picked city's code and posts its name as an event keyed by 10010 to all
            // receivers, then closes this page.
            holder.cityLayout?.setOnClickListener {
                HomePrefs.cityCode = dataList?.get(position)?.gbCode
                val bundle = Bundle()
                bundle.putInt("brivetec_#event_key_", 10010)
                bundle.putString("name", dataList?.get(position)?.regName)
                Sdk.event().post(bundle, TransferEnum.ALL, this@ListCityAdapter)
                page?.finish()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityHolder {
            val itemView =
                LayoutInflater.from(page?.context).inflate(R.layout.item_city, parent, false)
            return CityHolder(itemView)
        }
    }
}
