/*
 * Shows a cascade of up to three pick lists inside a LinkageView1, where picking a row in one list
 * fetches the next list from the server using that row's id and name. The chosen rows are then
 * handed to the builder's callback. setParamsBuilder starts everything: it either shows the
 * builder's static first-layer data or requests it through loadLayer1. Item clicks then flow
 * through loadLayer2 and loadLayer3, each of which falls back to submitResult when the builder has
 * no parameters for that layer. Current picks live in result1 to result3 and rows in the three
 * DataSets, which the adapters and load callbacks share. Default names are matched after each load
 * and drive the same cascade automatically, and SearchParams layers get a search row at the top
 * that is routed to onSearchClick.
 */
package cn.com.dranevex.car.ecology.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.getColorFromResource
import cn.com.dranevex.car.ecology.widget.linkage.LinkageView1

import com.brivetec.moon.sdk.app.base.IKeyValueModel
import com.brivetec.moon.sdk.app.base.KeyValueModel
import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.ViewHolderCreator
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.callback.SimpleKTypedCallback
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.app.util.dismissProgressDialog
import com.brivetec.moon.sdk.app.util.showErrors
import com.brivetec.moon.sdk.app.util.showProgressDialog
import com.brivetec.moon.sdk.app.widget.pagetools.PageToolsLayout
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.inflating
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.util.toType
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.http.HttpMethod

import kotlinx.android.synthetic.main.layout_form_layer_item.*
import kotlinx.android.synthetic.main.layout_form_layer_view.view.*

class FormLayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 获取自定义的builder
     */
    lateinit var builder: FormLayerBuilder

    // Invoked by the close button wired in init; this view does nothing else on close.
    var onCancelCallback: (() -> Unit)? = null

    // Created in setParamsBuilder; outside code can read it but not replace it.
    var mAdapterLayer1: AbsAdapter<IKeyValueModel>? = null
        private set
    // Created on the first loadLayer2 call and reused afterwards, so its click listener keeps the
    // layer-2 params and pos seen at that first call; mAdapterLayer3 is built the same way by
    // loadLayer3.
    var mAdapterLayer2: AbsAdapter<IKeyValueModel>? = null
    var mAdapterLayer3: AbsAdapter<IKeyValueModel>? = null

    // Current pick per layer; submitResult needs result1, while result2 and result3 may still be
    // null when it fires.
    var result1: IKeyValueModel? = null
    var result2: IKeyValueModel? = null
    var result3: IKeyValueModel? = null

    // Row storage for each list; selection is kept as isKeyValueSelected on the models themselves,
    // and layers 2 and 3 are cleared on every load.
    val mDataSetLayer1 = DataSet<IKeyValueModel>()
    val mDataSetLayer2 = DataSet<IKeyValueModel>()
    val mDataSetLayer3 = DataSet<IKeyValueModel>()

    // Names, not ids, are compared with keyValueName to preselect rows; null or empty disables
    // that layer's default.
    var default1: String? = ""
    var default2: String? = ""
    var default3: String? = ""

    // Id and fallback name of the search entry placed at the top of a searchable list
    private val searchId = "-1100"
    private val searchName = "-1100"

    // Given to the layer-3 list in loadLayer3 and used by applyDefault3 to scroll to the
    // preselected row.
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)

    init {
        inflating(R.layout.layout_form_layer_view, this)
        this.mViewParamsClose.onClick {
            onCancelCallback?.invoke()
        }
        // A tap on the error page retries layer 1 only, since layers 2 and 3 report errors as
        // toasts instead.
        mPageToolsLayoutParamsPage.addOnFlagListener(object :
            PageToolsLayout.OnStateListener {
            override fun onClickError(): Boolean {
                loadLayer1()
                return super.onClickError()
            }
        })
        setBackgroundColor(Color.WHITE)
    }

    fun getLinkageView(): LinkageView1 {
        return this.mLinkageViewParams
    }

    // Scrolls only when row n is off screen: with rows 3 to 9 visible, n = 2 or n = 12 calls
    // scrollToPosition, while n = 5 leaves the list where it is.
    fun MoveToPosition(manager: LinearLayoutManager, n: Int) {
        val firstItem = manager.findFirstVisibleItemPosition()
        val lastItem = manager.findLastVisibleItemPosition()
        if (n <= firstItem) {
            manager.scrollToPosition(n)
        } else if (n <= lastItem) {
            val top = manager.getChildAt(n - firstItem)?.top
        } else {
            manager.scrollToPosition(n)
        }
    }

    // Marks the layer-2 rows named default2 and then, through applyDefaultLayer2Item, opens layer
    // 3 for that row; result2 is assigned later by loadLayer3, not here.
    private fun applyDefault2() {
        if (!default2.isNullOrEmpty()) {
            mDataSetLayer2.dataSet?.forEach {
                if (it.keyValueName == default2) {
                    it.isKeyValueSelected = true
                }
            }
            mAdapterLayer1?.notifyDataSetChanged()
            applyDefaultLayer2Item()
        }
    }

    // Marks the layer-3 rows named default3 and posts a scroll to each match with a 100 ms delay,
    // so the scroll runs after the notify below.
    private fun applyDefault3() {
        if (!default3.isNullOrEmpty()) {
            mDataSetLayer3.dataSet?.forEach {
                if (it.keyValueName == default3) {
                    it.isKeyValueSelected = true
                    mDataSetLayer3.dataSet.indexOf(it).run {
                        Sdk.task().post(100L) {
                            this@FormLayerView.MoveToPosition(layoutManager, this)
                        }
                    }
                }
            }
            mAdapterLayer2?.notifyDataSetChanged()
        }
    }

    // Does nothing until a layer-1 row is picked; otherwise passes all three picks to the
    // builder's callback and dismisses the builder, ending the cascade.
    private fun submitResult() {
        result1?.run {
            builder.callback?.invoke(result1!!, result2, result3)
            builder.dismiss()
        }
    }

    // Matches only when default2 is non-empty; the row named default1 becomes result1 and its
    // layer 2 loads with position 0, a value that only reaches loadLayer3, which does not read it.
    private fun applyDefault1() {
        if (!default2.isNullOrEmpty()) {
            mDataSetLayer1.dataSet?.forEach {
                if (it.keyValueName == default1) {
                    result1 = it
                    loadLayer2(0, it)
                }
            }
        }
    }

    // Opens layer 3 for the row named default2 only when a layer-3 default exists, so a lone
    // default2 stops at marking the row.
    private fun applyDefaultLayer2Item() {
        if (!default3.isNullOrEmpty()) {
            mDataSetLayer2.dataSet?.forEach {
                if (it.keyValueName == default2) {
                    loadLayer3(0, it)
                }
            }
        }
    }

    // Requests the first list with no parent id or name; if layer1Param is null the loading state
    // stays shown and no request is sent.
    private fun loadLayer1() {
        mPageToolsLayoutParamsPage.showLoading()
        builder.layer1Param?.run {
            val apiParams = this.getParams(null, null)
            val layer1Ktype = builder.layer1KType
            val requestCallback = object : SimpleKTypedCallback<Any>(layer1Ktype) {
                override fun onSuccess(result: Any) {
                    val onParse = this@run.onParse(result)
                    onParse.forEach {
                        it.isKeyValueSelected = it.keyValueName == default1
                    }
                    // Added before the parsed rows so it lands at position 0, the position the
                    // SearchParams adapter renders with the search holder.
                    if (this@run is LayerParams.SearchParams) {
                        val searchMo = KeyValueModel(this@run.searchHint ?: searchName, searchId)
                        mDataSetLayer1.addData(searchMo)
                    }
                    mDataSetLayer1.addDataSet(onParse)
                    mAdapterLayer1?.notifyDataSetChanged()
                    // Defaults can only be matched once the rows exist, so the default cascade
                    // starts here.
                    applyDefault1()
                    mPageToolsLayoutParamsPage.gone()
                }

                override fun onError(exception: BaseException) {
                    super.onError(exception)
                    // The error view gets the request params; tapping it reloads through the
                    // listener set in init.
                    mPageToolsLayoutParamsPage.showErrors(apiParams)
                }
            }
            // Any method other than GET is sent as POST.
            if (builder.layer1Method == HttpMethod.GET) {
                Sdk.http().get(
                    apiParams,
                    requestCallback
                )
            } else {
                Sdk.http().post(
                    apiParams,
                    requestCallback
                )
            }
        }
    }

    // Shows layer 2 for a picked layer-1 row: builds the adapter once, registers it with the
    // linkage view on every call, clears old rows and requests new ones with the row's id and
    // name. When layer2Param is null the cascade ends and submitResult sends result1 alone.
    private fun loadLayer2(
        pos: Int,
        model: IKeyValueModel
    ) {
        var layer2Param = builder.layer2Param
        layer2Param?.run {
            // A null KType leaves the run block with Unit, which is not null, so neither a request
            // nor the submit fallback follows.
            var layer2Ktype = builder.layer2KType ?: return@run
            if (mAdapterLayer2 == null) {
                // mDataSetLayer1.run { mDataSetLayer2 } evaluates to mDataSetLayer2, so this
                // adapter also shows layer-2 rows.
                mAdapterLayer2 = if (this is LayerParams.SearchParams) {
                    AbsAdapter(
                        context, mDataSetLayer1.run { mDataSetLayer2 },
                        object : ViewHolderCreator<IKeyValueModel> {
                            override fun getItemViewHolder(viewType: Int): Class<out AbsViewHolder<Any>> {
                                return when (viewType) {
                                    0 -> ParamsListHolder::class.java.toType<Class<out AbsViewHolder<Any>>>()!!
                                    else -> ParamsListSearchHolder::class.java.toType<Class<out AbsViewHolder<Any>>>()!!
                                }
                            }

                            // View type follows position, not data: row 0 is type 1 and uses
                            // ParamsListSearchHolder, all others use ParamsListHolder, so row 0
                            // must be the search row.
                            override fun getItemViewType(
                                position: Int,
                                data: IKeyValueModel
                            ): Int {
                                return when (position) {
                                    0 -> 1
                                    else -> 0
                                }
                            }
                        })
                } else {
                    AbsAdapter(
                        context,
                        mDataSetLayer2,
                        ParamsListHolder::class.java
                    )
                }

                // The search row is recognised by searchId and opens the search with the layer-1
                // pick as parent; any other row becomes the sole selected one.
                mAdapterLayer2?.setOnItemClickListener { idx, itemData ->
                    if (itemData.keyValueId == searchId && this is LayerParams.SearchParams) {
                        this.onSearchClick(result1?.keyValueId, result1?.keyValueName)
                        false
                    } else {
                        mDataSetLayer2.dataSet.forEach { it.isKeyValueSelected = false }
                        itemData?.isKeyValueSelected = true
                        mAdapterLayer2?.notifyDataSetChanged()
                        // If OnItemClickParams accepts the row, layer 3 is skipped and this row is
                        // submitted as result2; otherwise layer 3 loads and sets result2 itself.
                        if (this is LayerParams.OnItemClickParams && onItemClickListener(
                                itemData
                            )
                        ) {
                            result2 = itemData
                            submitResult()
                            true
                        } else {
                            loadLayer3(pos, itemData)
                            false
                        }
                    }
                }
            }

            mLinkageViewParams.addLinkageChild(mAdapterLayer2!!, 0.8f)

            // Old rows are cleared and redrawn before the request, so the previous parent's
            // entries are not shown while loading.
            mDataSetLayer2.clear()
            mAdapterLayer2?.notifyDataSetChanged()
            showProgressDialog()
            val params = this.getParams(model.keyValueId, model.keyValueName)

            val calllback = object : SimpleKTypedCallback<Any>(layer2Ktype) {
                override fun onSuccess(result: Any) {
                    val list = onParse(result)
                    if (this@run is LayerParams.SearchParams) {
                        val searchMo = KeyValueModel(searchHint ?: searchName, searchId)
                        mDataSetLayer2.addData(searchMo)
                    }
                    mDataSetLayer2.addDataSet(list)
                    mAdapterLayer2?.notifyDataSetChanged()
                    // applyDefault2 can chain into loadLayer3, continuing the default cascade.
                    applyDefault2()
                }

                // Closes the dialog opened above on both outcomes, as onFinished receives either.
                override fun onFinished(isSuccess: Boolean) {
                    super.onFinished(isSuccess)
                    dismissProgressDialog()
                }

                override fun onError(exception: BaseException) {
                    super.onError(exception)
                    // The toast shows the exception message or a fixed retry text; the list stays
                    // empty.
                    ToastUtil.show(exception.message ?: "请重试")
                }
            }

            if (builder.layer2Method == HttpMethod.GET) {
                Sdk.http().get(params, calllback)
            } else {
                Sdk.http().post(params, calllback)
            }
        } ?: run { submitResult() }
    }

    // Shows layer 3 for a layer-2 row in the same pattern as loadLayer2; pos is not read.
    private fun loadLayer3(pos: Int, item: IKeyValueModel) {
        // Set first so that submitResult carries this row when layer3Param is null and the
        // fallback below submits at once.
        result2 = item

        var layer3Param = builder.layer3Param
        layer3Param?.run {
            // As in loadLayer2, a null KType returns without a request or submit.
            var layer3Ktype = builder.layer3KType ?: return@run

            if (mAdapterLayer3 == null) {
                mAdapterLayer3 = if (this is LayerParams.SearchParams) {
                    AbsAdapter(
                        context, mDataSetLayer3,
                        object : ViewHolderCreator<IKeyValueModel> {
                            override fun getItemViewHolder(viewType: Int): Class<out AbsViewHolder<Any>> {
                                return when (viewType) {
                                    0 -> ParamsListHolder::class.java.toType<Class<out AbsViewHolder<Any>>>()!!
                                    else -> ParamsListSearchHolder::class.java.toType<Class<out AbsViewHolder<Any>>>()!!
                                }
                            }

                            override fun getItemViewType(
                                position: Int,
                                data: IKeyValueModel
                            ): Int {
                                return when (position) {
                                    0 -> 1
                                    else -> 0
                                }
                            }
                        })
                } else {
                    AbsAdapter(
                        context,
                        mDataSetLayer3,
                        ParamsListHolder::class.java
                    )
                }

                mAdapterLayer3?.setOnItemClickListener { idx, itemData ->
                    if (itemData.keyValueId == searchId && this is LayerParams.SearchParams) {
                        // Like layer 2, this passes the parent pick's id and name.
                        this.onSearchClick(result2?.keyValueId, result2?.keyValueName)
                        false
                    } else {
                        // Every non-search pick ends the cascade: submitResult runs whichever way
                        // onItemClickListener answers, and only the returned flag differs.
                        result3 = itemData
                        mDataSetLayer3.dataSet.forEach { it.isKeyValueSelected = false }
                        itemData?.isKeyValueSelected = true
                        mAdapterLayer3?.notifyDataSetChanged()
                        (layer3Param as? LayerParams.OnItemClickParams)?.run {
                            if (onItemClickListener(itemData)) {
                                submitResult()
                                true
                            } else {
                                submitResult()
                                false
                            }
                        } ?: run {
                            submitResult()
                            false
                        }
                    }
                }
            }

            // Weight 0.5f plus the shared layoutManager, which applyDefault3 later scrolls.
            mLinkageViewParams.addLinkageChild(mAdapterLayer3!!, 0.5f, layoutManager)
            mDataSetLayer3.clear()
            mAdapterLayer3?.notifyDataSetChanged()
            showProgressDialog()
            val params =
                this.getParams(item.keyValueId, item.keyValueName)
            val calllback = object : SimpleKTypedCallback<Any>(layer3Ktype) {
                override fun onSuccess(result: Any) {
                    val list = onParse(result)
                    if (this@run is LayerParams.SearchParams) {
                        val searchMo = KeyValueModel(searchHint ?: searchName, searchId)
                        mDataSetLayer3.addData(searchMo)
                    }
                    mDataSetLayer3.addDataSet(list)
                    mAdapterLayer3?.notifyDataSetChanged()
                    // Ends the default cascade by marking and scrolling to the default3 row;
                    // nothing is submitted automatically.
                    applyDefault3()
                }

                override fun onFinished(isSuccess: Boolean) {
                    super.onFinished(isSuccess)
                    dismissProgressDialog()
                }

                override fun onError(exception: BaseException) {
                    super.onError(exception)
                    ToastUtil.show(exception.message ?: "请重试")
                }
            }
            if (builder.layer3Method == HttpMethod.GET) {
                Sdk.http().get(params, calllback)
            } else {
                Sdk.http().post(params, calllback)
            }
        } ?: run { submitResult() }
    }

    // Makes data the only selected layer-1 row and the new result1; pos is not read.
    private fun selectLayer1Item(
        data: IKeyValueModel,
        pos: Int
    ) {
        result1 = data
        mDataSetLayer1.dataSet.forEach { it.isKeyValueSelected = false }
        data.isKeyValueSelected = true
        mAdapterLayer1?.notifyDataSetChanged()
    }

    // These setters only store the name, which is read at the next load of that layer; for static
    // first-layer data it must be set before setParamsBuilder.
    fun setDefault1Value(default1: String?) {
        this.default1 = default1
    }

    fun setDefault2Value(default2: String?) {
        this.default2 = default2
    }

    fun setDefault3Value(default3: String?) {
        this.default3 = default3
    }

    /**
     * 设置数据
     */
    fun setParamsBuilder(builder: FormLayerBuilder) {
        // builder is lateinit, so nothing that reads it, including the retry in init, may run
        // before this assignment.
        this.builder = builder

        // Static first-layer data skips the request: rows get a plain adapter with no search row
        // and no OnItemClickParams check, and every click goes straight to layer 2.
        builder.layer1Data.let {
            if (it?.isNotEmpty() == true) {
                mAdapterLayer1 =
                    AbsAdapter(
                        context,
                        mDataSetLayer1,
                        ParamsListHolder::class.java
                    )
                mAdapterLayer1?.setOnItemClickListener { index, data ->
                    selectLayer1Item(data, index)
                    loadLayer2(index, data)
                    false
                }
                mLinkageViewParams.init(mAdapterLayer1!!)

                // Preselection by default1 is set on the builder's list before its rows are added
                // to mDataSetLayer1.
                it.forEach { it1 -> it1.isKeyValueSelected = it1.keyValueName == default1 }
                mDataSetLayer1.addDataSet(builder.layer1Data)
                mAdapterLayer1?.notifyDataSetChanged()
                applyDefault1()
                // Returning here skips loadLayer1.
                return
            }
        }

        // Otherwise the first list comes from the server, and the adapter type depends on whether
        // layer1Param is SearchParams.
        val layer1Param = builder.layer1Param
        mAdapterLayer1 = if (layer1Param is LayerParams.SearchParams) {
            AbsAdapter(
                context,
                mDataSetLayer1,
                object : ViewHolderCreator<IKeyValueModel> {
                    override fun getItemViewHolder(viewType: Int): Class<out AbsViewHolder<Any>> {
                        return when (viewType) {
                            0 -> ParamsListHolder::class.java.toType<Class<out AbsViewHolder<Any>>>()!!
                            else -> ParamsListSearchHolder::class.java.toType<Class<out AbsViewHolder<Any>>>()!!
                        }
                    }

                    override fun getItemViewType(position: Int, data: IKeyValueModel): Int {
                        return when (position) {
                            0 -> 1
                            else -> 0
                        }
                    }
                })
        } else {
            AbsAdapter(context, mDataSetLayer1, ParamsListHolder::class.java)
        }
        mAdapterLayer1?.setOnItemClickListener { index, data ->
            if (data.keyValueId == searchId && layer1Param is LayerParams.SearchParams) {
                // At the top layer there is no parent pick, so the search opens with empty id and
                // name.
                layer1Param.onSearchClick("", "")
                return@setOnItemClickListener false
            }
            selectLayer1Item(data, index)
            // When OnItemClickParams accepts the row, submitResult sends result1 alone; otherwise
            // layer 2 loads.
            if (layer1Param is LayerParams.OnItemClickParams && layer1Param.onItemClickListener(
                    data
                )
            ) {
                submitResult()
                return@setOnItemClickListener true
            }
            loadLayer2(index, data)
            false
        }
        mLinkageViewParams.init(mAdapterLayer1!!)
        // Runs after the adapter and linkage view are set up, so the success callback has a list
        // to notify.
        loadLayer1()
    }

    fun setTitle(title: CharSequence) {
        this.mTxtParamsTitle.text = title
    }

    // Shows the name in the color from R.color.cs_red_current when isKeyValueSelected is set,
    // otherwise in a fixed color, so every selection change needs notifyDataSetChanged to appear.
    class ParamsListHolder(context: Context, viewGroup: ViewGroup) : AbsViewHolder<IKeyValueModel>(
        context,
        viewGroup,
        R.layout.layout_form_layer_item
    ) {
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(data: IKeyValueModel) {
            this.mTxtParamsItemTitle.text = data.keyValueName
            if (data.isKeyValueSelected) {
                this.mTxtParamsItemTitle.setTextColor(getColorFromResource(R.color.cs_red_current))
            } else {
                this.mTxtParamsItemTitle.setTextColor(Color.parseColor("#29292D"))
            }
        }

        override fun onClick(position: Int, data: IKeyValueModel) {
        }
    }

    // Renders position 0 of SearchParams lists; it binds nothing from the model, so its look comes
    // only from layout_form_layer_search_item.
    class ParamsListSearchHolder(context: Context, viewGroup: ViewGroup) :
        AbsViewHolder<IKeyValueModel>(
            context,
            viewGroup,
            R.layout.layout_form_layer_search_item
        ) {
        override fun onBindViewHolder(data: IKeyValueModel) {
        }

        override fun onClick(position: Int, data: IKeyValueModel) {
        }
    }
}
