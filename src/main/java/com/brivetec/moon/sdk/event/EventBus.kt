package com.brivetec.moon.sdk.event

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.brivetec.moon.sdk.log.LogUtil
import java.lang.reflect.Method

/**
 * [IEventBus] that calls the @Event methods of registered objects on the main thread.
 */
object EventBus : IEventBus {

    /**
     * Keyed by the registered object, so registering it again replaces its list; iteration follows
     * registration order, which is delivery order.
     */
    private val receivers = LinkedHashMap<Any, List<Method>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun register(target: Any) {
        val methods = ArrayList<Method>()
        var cls: Class<*>? = target.javaClass
        // declaredMethods shows only one class's own methods, so superclasses are walked too.
        while (cls != null && cls != Any::class.java) {
            cls.declaredMethods.filter { it.isAnnotationPresent(Event::class.java) }.forEach {
                it.isAccessible = true
                methods.add(it)
            }
            cls = cls.superclass
        }
        if (methods.isNotEmpty()) synchronized(receivers) { receivers[target] = methods }
    }

    override fun unregister(target: Any) {
        synchronized(receivers) { receivers.remove(target) }
    }

    override fun post(bundle: Bundle, transfer: TransferEnum, sender: Any?) {
        // A post from any other thread is re-posted to the main looper, so receivers always run
        // there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { post(bundle, transfer, sender) }
            return
        }
        val id = bundle.getInt(EVENT_KEY)
        // A snapshot taken under the lock, so a receiver may register or unregister while the loop
        // runs.
        val targets = synchronized(receivers) { receivers.entries.map { it.key to it.value } }
        for ((target, methods) in targets) {
            methods.filter { it.getAnnotation(Event::class.java)!!.value == id }.forEach {
                try {
                    if (it.parameterTypes.isEmpty()) it.invoke(target) else it.invoke(target, bundle)
                } catch (e: Exception) {
                    LogUtil.e("EventBus", e, "event $id failed in ${target.javaClass.simpleName}")
                }
            }
        }
    }
}
