/*
 * Collects the setup for a bottom dialog that offers up to three linked layers of key/value
 * choices, then shows it. Each call that adds a layer, adds layer-1 data or sets the completion
 * callback goes through scheduleShow. When autoShow is on, scheduleShow removes any pending post
 * of this Runnable and posts it again 50 ms later, so a burst of setter calls ends in one show.
 * show builds a FormLayerView, hands it the title, the defaults and this builder, and wraps it in
 * an MNDialog. dialog and paramsView are kept so dismiss, isShowing and default2 can reach them
 * later.
 */
package cn.com.dranevex.car.ecology.widget

import android.content.Context
import android.view.Gravity
import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.app.base.IKeyValueModel
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.http.HttpMethod
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.widget.MNDialog
import kotlin.reflect.KType

class FormLayerBuilder(val context: Context, val title: String, private val autoShow: Boolean) : Runnable {
    fun scheduleShow() {
        // With autoShow false nothing is scheduled, and show must be called directly.
        if (autoShow) {
            //show 的入口有多个的情况，移除上一个未执行show
            Sdk.task().removeCallbacks(this)
            Sdk.task().post(this, 50)//延迟50毫秒Show， 外部设置的参数完成设置
        }
    }

    /**
     * 设置 layerNum=1 的 paramsBuilder
     */
    fun addLayer1(param: LayerParams<*>) {
        // 取 LayerParams 实现类泛型参数的类型
        layer1KType = param::class.supertypes[0].arguments[0].type!!
        // Generics are erased, so this unchecked cast never fails at runtime.
        layer1Param = param as LayerParams<Any>
        scheduleShow()
    }

    /**
     * Reading this before addLayer1(LayerParams) is called throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layer1KType: KType
        private set
    var layer2KType: KType? = null
        private set
    var layer3KType: KType? = null
        private set

    var layer1Param: LayerParams<Any>? = null
        private set

    /**
     * 设置 layerNum=2 的 paramsBuilder
     */
    fun addLayer2(param: LayerParams<*>) {
        layer2KType = param::class.supertypes[0].arguments[0].type!!
        layer2Param = param as LayerParams<Any>
        scheduleShow()
    }

    var layer2Param: LayerParams<Any>? = null
        private set

    /**
     * 设置 layerNum=3 的 paramsBuilder
     */
    fun addLayer3(param: LayerParams<*>) {
        layer3KType = param::class.supertypes[0].arguments[0].type!!
        layer3Param = param as LayerParams<Any>
        scheduleShow()
    }

    var layer3Param: LayerParams<Any>? = null
        private set
    var layer1Data: List<IKeyValueModel>? = null
        private set

    /**
     * layerNum=1 参数数据
     */
    fun addLayer1(layer1Data: List<IKeyValueModel>) {
        this.layer1Data = layer1Data
        scheduleShow()
    }

    /**
     * default1 and default3 are read only when show builds the view. default2 is also pushed into
     * a view that is already built.
     */
    var default1: String? = ""
    var default2: String? = ""
        set(value) {
            field = value
            paramsView?.setDefault2Value(value)
        }
    var default3: String? = ""

    fun dismiss() {
        // Does nothing before the first show.
        dialog?.dismiss()
    }

    fun isShowing(): Boolean? {
        // Returns null until a dialog has been created.
        return dialog?.isShowing
    }

    var dialog: MNDialog? = null
        private set
    var paramsView: FormLayerView? = null

    //选择完成回调
    var callback: ((IKeyValueModel, IKeyValueModel?, IKeyValueModel?) -> Unit)? = null
        private set

    /**
     * The callback gets the first-layer choice plus nullable second- and third-layer choices.
     */
    fun onComplete(callback: (IKeyValueModel, IKeyValueModel?, IKeyValueModel?) -> Unit) {
        this.callback = callback
        scheduleShow()
    }

    override fun run() {
        show()
    }

    var layer1Method: HttpMethod = HttpMethod.GET
    var layer2Method: HttpMethod = HttpMethod.GET
    var layer3Method: HttpMethod = HttpMethod.GET

    fun show() {
        // Returns early only while the current dialog is showing. Otherwise a new view and dialog
        // replace the previous ones.
        dialog?.run {
            if (isShowing) {
                return
            }
        }
        val view = FormLayerView(context).apply {
            // Dismisses whichever dialog the builder holds when cancel is pressed.
            onCancelCallback = { dialog?.dismiss() }
            setTitle(this@FormLayerBuilder.title)
            setDefault1Value(this@FormLayerBuilder.default1)
            setDefault2Value(this@FormLayerBuilder.default2)
            setDefault3Value(this@FormLayerBuilder.default3)
            setParamsBuilder(this@FormLayerBuilder)
        }
        paramsView = view
        val config = MNDialogConfig.Builder()
            .setContext(context)
            .setGravity(Gravity.BOTTOM)
            .setContentView(view)
            .setCancel(true)
            .setAnimation(R.style.MNBottomDialogAnim)
            .setThemeResId(R.style.MNDF_BottomDialogTheme)
            .build()
        dialog = MNDialog(config)
        dialog?.show()
    }
}
