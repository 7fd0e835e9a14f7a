/*
 * Shows the user's saved addresses in a recycler list, loading them with an HTTP GET on open, on
 * pull-to-refresh and when event 10050 arrives. initView builds the data set and adapter that
 * initData's success callback later refills, so it has to run first. Each row can make its address
 * the default or delete it; both send a GET with the address id as a path parameter and then post
 * the address success event. Edit opens the addAddress page with that id.
 */
package cn.com.dranevex.car.ecology.page.person

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.getColorFromResource
import cn.com.dranevex.car.ecology.util.postAddressSuccessEvent
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors
import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import kotlinx.android.synthetic.main.fragment_address_manage_fragment.*
import kotlinx.android.synthetic.main.item_address_item.*
import yx.sdk.page.PageIntent

@LayoutContentId(R.layout.fragment_address_manage_fragment)
class AddressManageFragment : PageFragment() {

    /**
     * The adapter and data set are created in initView and shared with initData; touching them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mListAdapter: AbsAdapter<AddressItemModel>
    lateinit var dataSet: DataSet<AddressItemModel>

    /**
     * Reloads the list when event 10050 is delivered; the bundle payload is not read.
     */
    @Event(10050)
    private fun refreshList(param: Bundle) {
        initData()
    }

    /**
     * Fetches the whole address list and replaces the rows; the refresh indicator is turned off in
     * onFinish, so a pull-to-refresh spinner stops once the request is done.
     */
    fun initData() {
        httpGet {
            setParams(GetAddressListParam())
            onSuccess<List<AddressItemModel>> {
                // An empty reply shows the no-address placeholder instead of the list. Otherwise
                // the placeholder is hidden and the data set is cleared before the new items go
                // in, so rows are replaced rather than appended.
                if (it.isEmpty()) {
                    mPageToolsLayout.showEmpty("", R.mipmap.logo_noaddress)
                } else {
                    mPageToolsLayout.gone()
                    dataSet.clear()
                    dataSet.addDataSet(it)
                    mListAdapter.notifyDataSetChanged()
                }
            }
            onFinish {
                mRefreshLayout.setRefreshing(false)
            }
        }

    }

    fun initView() {
        dataSet = DataSet()
        mListAdapter = AbsAdapter<AddressItemModel>(requireContext(), dataSet, AddressViewHolder::class.java)
        mRecycler.setLayoutManager(LinearLayoutManager(context))
        mRecycler.adapter = mListAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("管理我的地址")
        addMenuText("添加地址") {
            gotoPage("addAddress")
        }
        // initView must come before initData, since the success callback writes into the data set
        // and adapter it creates.
        initView()
        initData()
        mRefreshLayout.setHeaderView(MoonRefreshHeaderColors(context))
        mRefreshLayout.setOnRefreshListener {
            initData()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    class AddressViewHolder(context: Context, viewGroup: ViewGroup) : AbsViewHolder<AddressItemModel>(context, viewGroup, R.layout.item_address_item) {

        override fun onBindViewHolder(data: AddressItemModel) {
            with(data) {
                // Null fields become empty strings, so userName "Li" with a null phone shows "Li"
                // followed by two spaces.
                name.text = "${this?.userName ?: ""}  ${this?.phone ?: ""}"
                address.text = this?.detailAddress ?: ""

                defTv.onClick {
                    // Taps do nothing when the id is null or equals "1".
                    if (this?.id == null || this?.id == "1") {
                        return@onClick
                    }
                    this?.id?.let {
                        // The id is added as a path parameter after the endpoint's trailing slash;
                        // the string reply is ignored, and only the success event is posted.
                        Sdk.http().get(SetDefParam().apply { addPathParam(it) }) { _: String ->
                            postAddressSuccessEvent()
                        }
                    }


                }
                deletTv.onClick {
                    this?.id?.let {
                        Sdk.http().get(DeleteAddressParam().apply { addPathParam(it) }) { _: String ->
                            postAddressSuccessEvent()
                        }
                    }

                }
                editTv.onClick {
                    val intent = PageIntent()
                    intent.pageName = "addAddress"
                    // Opens the addAddress page, passing this row's id in the addressId extra.
                    intent.putExtra("addressId", this.id)
                    Sdk.page().gotoPage(intent)
                }
                // the default marker is only updated when the flag is present
                when (this?.defaultAddr) {
                    null -> {
                    }
                    "1" -> {
                        // "1" gives the selected icon and highlight text color; any other non-null
                        // value gives the other icon and color.
                        selectImg.setImageResource(R.mipmap.logo_select)
                        defTv.setTextColor(getColorFromResource(R.color.c7cd938))
                    }
                    else -> {
                        selectImg.setImageResource(R.mipmap.logo_select1)
                        defTv.setTextColor(getColorFromResource(R.color.c98_98_9c))

                    }
                }
            }

        }

    }


}
