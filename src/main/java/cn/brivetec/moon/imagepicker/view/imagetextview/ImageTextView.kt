/*
 * Builds a vertical list of rows by inflating a container layout into itself and appending rows to
 * its fatherView LinearLayout. Each item is rendered as a subtitle row from item_moudle_f followed
 * by a FlowView holding one inflated cell per image model. The init block builds one hard-coded
 * SynchysisItemModel with thirteen image entries, stores it in itemModels and renders every stored
 * item with addTitle then addItem. The addAType to addGType methods each append one item_moudle
 * row with a different mix of column weights and hidden columns.
 */
package cn.brivetec.moon.imagepicker.view.imagetextview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R

class ImageTextView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    /**
     * Only init iterates this list, so items added to it later are not drawn.
     */
    private var itemModels = mutableListOf<SynchysisItemModel>()

    init {
        // Passing this as root attaches the inflated children to this LinearLayout; this must run
        // before any findViewById(R.id.fatherView) below.
        LayoutInflater.from(mContext).inflate(R.layout.item_imagetexts, this)

        // Sample data shown by the view
        val model = SynchysisItemModel()
        model.setTitle(SynchysisSubTitleModel("测试副标题"))
        val list = mutableListOf<ISynchysisImageModel>()

        list.add(SynchysisImageModel("url", "图片标题", 1))
        list.add(SynchysisImageModel("url", "图片标题", 1))
        list.add(SynchysisImageModel("url", "图片标题", 1))
        list.add(SynchysisImageModel("url", "图片标题", 2))
        list.add(SynchysisImageModel("url", "图片标题", 1))
        list.add(SynchysisImageModel("url", "图片标题", 1))
        list.add(SynchysisImageModel("url", "图片标题", 2))
        list.add(SynchysisImageModel("url", "图片标题", 3))
        list.add(SynchysisImageModel("url", "图片标题", 1))
        list.add(SynchysisImageModel("url", "图片标题", 1))
        list.add(SynchysisImageModel("url", "图片标题", 2))
        list.add(SynchysisImageModel("url", "图片标题", 1))
        list.add(SynchysisImageModel("url", "图片标题", 3))
        model.setImgList(list)
        itemModels.add(model)

        // The title row goes in before its FlowView, so fatherView alternates title, images,
        // title, images in item order.
        for (itemModel in itemModels) {
            addTitle(itemModel.getTitle())
            addItem(itemModel.getImgList())
        }
    }

    /**
     * Appends one item_moudle row unchanged, so its three columns keep the weights and visibility
     * from the XML. Inflating with a null root drops the row root's own layout_ attributes, so
     * fatherView gives it default LayoutParams.
     */
    fun addAType() {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moudle, null)

        val oneLayout = itemView.findViewById<LinearLayout>(R.id.layaout_one)
        val oneImage = itemView.findViewById<ImageView>(R.id.img_first)
        val oneText = itemView.findViewById<TextView>(R.id.txt_first_detial)
        val textWithOne = itemView.findViewById<TextView>(R.id.txt_first)

        val twoLayout = itemView.findViewById<LinearLayout>(R.id.layaout_two)
        val twoImage = itemView.findViewById<ImageView>(R.id.img_second)
        val twoText = itemView.findViewById<TextView>(R.id.txt_second_detial)
        val textWithTwo = itemView.findViewById<TextView>(R.id.txt_second)

        val threeLayout = itemView.findViewById<LinearLayout>(R.id.layaout_three)
        val threeImage = itemView.findViewById<ImageView>(R.id.img_third)
        val threeText = itemView.findViewById<TextView>(R.id.txt_third_detial)

        // findViewById returns null if the container lacks fatherView, and this addView call then
        // throws a NullPointerException.
        findViewById<LinearLayout>(R.id.fatherView).addView(itemView)
    }

    /**
     * Two-column row: column one gets weight 2 and column two weight 1, so they share the row's
     * extra width 2:1 once column three is GONE; column two's txt_second label is INVISIBLE.
     */
    fun addBType() {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moudle, null)

        val oneLayout = itemView.findViewById<LinearLayout>(R.id.layaout_one)
        (oneLayout.layoutParams as LinearLayout.LayoutParams).weight = 2F
        val oneImage = itemView.findViewById<ImageView>(R.id.img_first)
        val oneText = itemView.findViewById<TextView>(R.id.txt_first_detial)
        val textWithOne = itemView.findViewById<TextView>(R.id.txt_first)

        val twoLayout = itemView.findViewById<LinearLayout>(R.id.layaout_two)
        (twoLayout.layoutParams as LinearLayout.LayoutParams).weight = 1F
        val twoImage = itemView.findViewById<ImageView>(R.id.img_second)
        val twoText = itemView.findViewById<TextView>(R.id.txt_second_detial)
        val textWithTwo = itemView.findViewById<TextView>(R.id.txt_second)

        textWithTwo.visibility = View.INVISIBLE

        val threeLayout = itemView.findViewById<LinearLayout>(R.id.layaout_three)
        // GONE removes column three from layout so the weights divide the width between columns
        // one and two; INVISIBLE, as on txt_second, hides a view but still reserves its space.
        threeLayout.visibility = View.GONE
        val threeImage = itemView.findViewById<ImageView>(R.id.img_third)
        val threeText = itemView.findViewById<TextView>(R.id.txt_third_detial)

        findViewById<LinearLayout>(R.id.fatherView).addView(itemView)
    }

    /**
     * Mirror of addBType: column one weight 1, column two weight 2, column three GONE and
     * txt_second INVISIBLE.
     */
    fun addCType() {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moudle, null)

        val oneLayout = itemView.findViewById<LinearLayout>(R.id.layaout_one)
        (oneLayout.layoutParams as LinearLayout.LayoutParams).weight = 1F
        val oneImage = itemView.findViewById<ImageView>(R.id.img_first)
        val oneText = itemView.findViewById<TextView>(R.id.txt_first_detial)
        val textWithOne = itemView.findViewById<TextView>(R.id.txt_first)

        val twoLayout = itemView.findViewById<LinearLayout>(R.id.layaout_two)
        (twoLayout.layoutParams as LinearLayout.LayoutParams).weight = 2F
        val twoImage = itemView.findViewById<ImageView>(R.id.img_second)
        val twoText = itemView.findViewById<TextView>(R.id.txt_second_detial)
        val textWithTwo = itemView.findViewById<TextView>(R.id.txt_second)

        textWithTwo.visibility = View.INVISIBLE

        val threeLayout = itemView.findViewById<LinearLayout>(R.id.layaout_three)
        threeLayout.visibility = View.GONE
        val threeImage = itemView.findViewById<ImageView>(R.id.img_third)
        val threeText = itemView.findViewById<TextView>(R.id.txt_third_detial)

        findViewById<LinearLayout>(R.id.fatherView).addView(itemView)
    }

    /**
     * Single-column row: columns two and three are GONE, leaving column one alone across the row
     * with its txt_first label INVISIBLE. With no other weighted sibling left, column one takes
     * all of the extra width.
     */
    fun addDType() {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moudle, null)

        val oneLayout = itemView.findViewById<LinearLayout>(R.id.layaout_one)
        (oneLayout.layoutParams as LinearLayout.LayoutParams).weight = 1F
        val oneImage = itemView.findViewById<ImageView>(R.id.img_first)
        val oneText = itemView.findViewById<TextView>(R.id.txt_first_detial)
        val textWithOne = itemView.findViewById<TextView>(R.id.txt_first)
        textWithOne.visibility = View.INVISIBLE

        val twoLayout = itemView.findViewById<LinearLayout>(R.id.layaout_two)
        twoLayout.visibility = View.GONE
        val twoImage = itemView.findViewById<ImageView>(R.id.img_second)
        val twoText = itemView.findViewById<TextView>(R.id.txt_second_detial)
        val textWithTwo = itemView.findViewById<TextView>(R.id.txt_second)

        textWithTwo.visibility = View.INVISIBLE

        val threeLayout = itemView.findViewById<LinearLayout>(R.id.layaout_three)
        threeLayout.visibility = View.GONE
        val threeImage = itemView.findViewById<ImageView>(R.id.img_third)
        val threeText = itemView.findViewById<TextView>(R.id.txt_third_detial)

        findViewById<LinearLayout>(R.id.fatherView).addView(itemView)
    }

    /**
     * Three-column row on the XML weights, with txt_second hidden and column three INVISIBLE, so
     * column three stays blank but still takes its share of the width.
     */
    fun addEType() {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moudle, null)

        val oneLayout = itemView.findViewById<LinearLayout>(R.id.layaout_one)
        val oneImage = itemView.findViewById<ImageView>(R.id.img_first)
        val oneText = itemView.findViewById<TextView>(R.id.txt_first_detial)
        val textWithOne = itemView.findViewById<TextView>(R.id.txt_first)

        val twoLayout = itemView.findViewById<LinearLayout>(R.id.layaout_two)
        val twoImage = itemView.findViewById<ImageView>(R.id.img_second)
        val twoText = itemView.findViewById<TextView>(R.id.txt_second_detial)
        val textWithTwo = itemView.findViewById<TextView>(R.id.txt_second)

        textWithTwo.visibility = View.INVISIBLE

        val threeLayout = itemView.findViewById<LinearLayout>(R.id.layaout_three)
        threeLayout.visibility = View.INVISIBLE
        val threeImage = itemView.findViewById<ImageView>(R.id.img_third)
        val threeText = itemView.findViewById<TextView>(R.id.txt_third_detial)

        findViewById<LinearLayout>(R.id.fatherView).addView(itemView)
    }

    /**
     * Column one at weight 2 with txt_first hidden, column two at weight 1 but wholly INVISIBLE,
     * column three GONE. Only column one shows, and the invisible column two keeps the 2:1 split
     * of extra width, leaving the right part of the row empty.
     */
    fun addFType() {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moudle, null)

        val oneLayout = itemView.findViewById<LinearLayout>(R.id.layaout_one)
        (oneLayout.layoutParams as LinearLayout.LayoutParams).weight = 2F
        val oneImage = itemView.findViewById<ImageView>(R.id.img_first)
        val oneText = itemView.findViewById<TextView>(R.id.txt_first_detial)
        val textWithOne = itemView.findViewById<TextView>(R.id.txt_first)
        textWithOne.visibility = View.INVISIBLE

        val twoLayout = itemView.findViewById<LinearLayout>(R.id.layaout_two)
        (twoLayout.layoutParams as LinearLayout.LayoutParams).weight = 1F
        twoLayout.visibility = View.INVISIBLE
        val twoImage = itemView.findViewById<ImageView>(R.id.img_second)
        val twoText = itemView.findViewById<TextView>(R.id.txt_second_detial)
        val textWithTwo = itemView.findViewById<TextView>(R.id.txt_second)
        textWithTwo.visibility = View.INVISIBLE

        val threeLayout = itemView.findViewById<LinearLayout>(R.id.layaout_three)
        threeLayout.visibility = View.GONE
        val threeImage = itemView.findViewById<ImageView>(R.id.img_third)
        val threeText = itemView.findViewById<TextView>(R.id.txt_third_detial)

        findViewById<LinearLayout>(R.id.fatherView).addView(itemView)
    }

    /**
     * Like addEType with column two also INVISIBLE and txt_first hidden, so only column one stays
     * visible while all three columns keep their XML widths.
     */
    fun addGType() {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moudle, null)

        val oneLayout = itemView.findViewById<LinearLayout>(R.id.layaout_one)
        val oneImage = itemView.findViewById<ImageView>(R.id.img_first)
        val oneText = itemView.findViewById<TextView>(R.id.txt_first_detial)
        val textWithOne = itemView.findViewById<TextView>(R.id.txt_first)
        textWithOne.visibility = View.INVISIBLE

        val twoLayout = itemView.findViewById<LinearLayout>(R.id.layaout_two)
        twoLayout.visibility = View.INVISIBLE
        val twoImage = itemView.findViewById<ImageView>(R.id.img_second)
        val twoText = itemView.findViewById<TextView>(R.id.txt_second_detial)
        val textWithTwo = itemView.findViewById<TextView>(R.id.txt_second)
        textWithTwo.visibility = View.INVISIBLE

        val threeLayout = itemView.findViewById<LinearLayout>(R.id.layaout_three)
        threeLayout.visibility = View.INVISIBLE
        val threeImage = itemView.findViewById<ImageView>(R.id.img_third)
        val threeText = itemView.findViewById<TextView>(R.id.txt_third_detial)

        findViewById<LinearLayout>(R.id.fatherView).addView(itemView)
    }

    /**
     * Creates a fresh FlowView per call and adds one inflated cell per model, chosen by image
     * type: 1 uses item_moudle_e, 2 item_moudle_d, 3 item_moudle_c. Any other type, including
     * null, adds no cell, and a null list still appends an empty FlowView. For the init sample,
     * types 1, 1, 1, 2 at the start give cells e, e, e, d, and the thirteen entries yield eight e,
     * three d and two c cells in list order.
     */
    fun addItem(modelList: List<ISynchysisImageModel>?) {

        val flowView = FlowView(mContext)

        modelList?.let {
            for (model in it) {
                when (model.getImgType()) {
                    1 -> flowView.addView(
                        LayoutInflater.from(mContext).inflate(R.layout.item_moudle_e, null)
                    )
                    2 -> flowView.addView(
                        LayoutInflater.from(mContext).inflate(R.layout.item_moudle_d, null)
                    )
                    3 -> flowView.addView(
                        LayoutInflater.from(mContext).inflate(R.layout.item_moudle_c, null)
                    )
                }
            }
        }

        findViewById<LinearLayout>(R.id.fatherView).addView(flowView)
    }

    /**
     * Appends an item_moudle_f row whose txt_title shows the model's title; a null model or null
     * title sets null text, which leaves the TextView empty.
     */
    fun addTitle(titleModel: ISynchysisSubTitleModel?) {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_moudle_f, null)

        val subTitle = itemView.findViewById<TextView>(R.id.txt_title)
        subTitle.text = titleModel?.getTitle()
        findViewById<LinearLayout>(R.id.fatherView).addView(
            itemView
        )
    }

}
