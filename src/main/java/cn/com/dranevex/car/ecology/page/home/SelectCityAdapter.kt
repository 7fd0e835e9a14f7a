/*
 * Lists cities with a letter header on the first row of each group, where a group is the set of
 * rows whose sortLetters share a first character. It implements SectionIndexer with each
 * character's code as its section index, so section 65 stands for 'A'. The headers only group
 * correctly when rows with the same first letter are next to each other. Tapping a row saves its
 * gbCode to HomePrefs, posts the name through postSelectCityEvent and closes the page.
 */
package cn.com.dranevex.car.ecology.page.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer

import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.HomePrefs
import cn.com.dranevex.car.ecology.util.postSelectCityEvent

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.util.onClick

class SelectCityAdapter(val page: PageFragment?) :
    RecyclerView.Adapter<SearchCityListFragment.CityHolder>(), SectionIndexer {
    var dataList: List<CityBean>? = null

    fun setList(data: List<CityBean>?) {
        dataList = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: SearchCityListFragment.CityHolder, position: Int) {
        val s = dataList?.get(position)
        // 根据position获取首字母的char ascii值
        val section = getSectionForPosition(position)
        //如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.letter?.let {
                it.visibility = View.VISIBLE
            }
            holder.letter?.let {
                it.text = s?.sortLetters
            }

        } else {
            holder.letter?.let {
                it.visibility = View.GONE
            }
        }
        // A null entry or name shows an empty label instead of keeping text from a recycled row.
        holder.city?.text = s?.regName ?: ""

        holder.cityLayout?.onClick {
            HomePrefs.cityCode = s?.gbCode
            postSelectCityEvent(s?.regName ?: "")
            page?.finish()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchCityListFragment.CityHolder {
        val itemView =
            LayoutInflater.from(page?.context).inflate(R.layout.item_city, parent, false)
        return SearchCityListFragment.CityHolder(itemView)
    }

    /**
     * Returns no section objects, so a fast-scroll indexer has no labels to show.
     */
    override fun getSections(): Nothing? {
        return null
    }

    /**
     * Scans from the top and returns the first row whose uppercased first sort letter has this
     * code. For example, section 65 matches the first row starting with "A", and it returns -1
     * when no row matches.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val itemCount = itemCount
        var i = 0
        while (i < itemCount) {
            val sortStr = dataList?.get(i)?.sortLetters?.toUpperCase()
            val firstChar = sortStr?.get(0)
            if (firstChar?.code == sectionIndex) {
                return i
            }
            i++
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // Gives the code of the first sort character as it stands, with no uppercasing, or 0 when
        // the entry or its sortLetters is null.
        return dataList?.get(position)?.sortLetters?.get(0)?.code ?: 0
    }
}
