package com.brivetec.moon.sdk.mock

import com.brivetec.moon.sdk.http.IRequestParams
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties

/**
 * 按模型类的Mock注解造数据：带注解的字段取注解给出的值、枚举项、范围内随机值或词库中的词，
 * 其余字段按类型取随机值，嵌套的模型类逐层造出
 */
internal class ModelMocker : Mocker {

    override fun priority(): Int = IMOCKER_PRIORITY_FROM_MODEL

    /**
     * mockId plays no part here; every call builds a new random instance.
     */
    override fun <T : Any> mock(mockId: String?, mockClz: KClass<T>): T? = create(mockClz.java, 0)

    /**
     * A negative size falls back to DEFAULT_SIZE, so 10 items.
     */
    override fun <T : Any> mockList(mockId: String?, mockClz: KClass<T>, size: Int): List<T>? =
        List(if (size < 0) DEFAULT_SIZE else size) { create(mockClz.java, 0) }

    /**
     * A request gives no model to build, so this mocker has no data for it.
     */
    override fun <T : IRequestParams> mockData(param: T): String? = null

    private fun <T> create(type: Class<T>, depth: Int): T {
        // A no-argument constructor is needed, private ones included; without one this throws.
        val entity = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        var clz: Class<*>? = type
        // Walks up the superclass chain so inherited fields are filled too, stopping before
        // Object.
        while (clz != null && clz != Any::class.java) {
            for (field in clz.declaredFields) {
                // Static, transient and synthetic fields keep what the constructor gave them.
                if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers) || field.isSynthetic) continue
                field.isAccessible = true
                // A null value leaves the field's constructor value in place.
                valueOf(field, annotationsOf(clz, field), depth)?.let { field.set(entity, it) }
            }
            clz = clz.superclass
        }
        return entity
    }

    /**
     * A Kotlin property keeps its annotations apart from its field.
     */
    private fun annotationsOf(clz: Class<*>, field: Field): List<Annotation> {
        // Kotlin reflection can fail on some classes; the field's own annotations are then used
        // alone.
        val property = runCatching { clz.kotlin.declaredMemberProperties.firstOrNull { it.name == field.name } }.getOrNull()
        return field.annotations.toList() + (property?.annotations ?: emptyList())
    }

    private fun valueOf(field: Field, annotations: List<Annotation>, depth: Int): Any? {
        for (annotation in annotations) {
            // The first annotation that yields a value wins, field annotations before property
            // annotations.
            annotated(annotation, field)?.let { return it }
        }
        // MockList's size is taken before MockMap's, else DEFAULT_SIZE. Collections nested inside
        // always get DEFAULT_SIZE.
        val size = annotations.filterIsInstance<MockList>().firstOrNull()?.size
            ?: annotations.filterIsInstance<MockMap>().firstOrNull()?.size ?: DEFAULT_SIZE
        return random(field.genericType, size, depth)
    }

    /**
     * Integral ranges include both ends; an empty enum array or a min above max throws from
     * random(). A MockStringDic name missing from DICTIONARY gives null, so the field falls
     * through to a random value.
     */
    private fun annotated(annotation: Annotation, field: Field): Any? = when (annotation) {
        is MockBoolean -> annotation.value
        is MockByte -> annotation.value
        is MockByteEnum -> annotation.enum.random()
        is MockByteRange -> (annotation.min..annotation.max).random().toByte()
        is MockChar -> annotation.value
        is MockCharEnum -> annotation.enum.random()
        is MockCharRange -> (annotation.min..annotation.max).random()
        is MockShort -> annotation.value
        is MockShortEnum -> annotation.enum.random()
        is MockShortRange -> (annotation.min..annotation.max).random().toShort()
        is MockInt -> annotation.value
        is MockIntEnum -> annotation.enum.random()
        is MockIntRange -> (annotation.min..annotation.max).random()
        is MockLong -> annotation.value
        is MockLongEnum -> annotation.enum.random()
        is MockLongRange -> (annotation.min..annotation.max).random()
        is MockFloat -> annotation.value
        is MockFloatEnum -> annotation.enum.random()
        is MockFloatRange -> between(annotation.min.toDouble(), annotation.max.toDouble()).toFloat()
        is MockDouble -> annotation.value
        is MockDoubleEnum -> annotation.enum.random()
        is MockDoubleRange -> between(annotation.min, annotation.max)
        is MockString -> annotation.value
        is MockStringEnum -> annotation.enum.random()
        is MockStringDic -> DICTIONARY[annotation.dictionary]?.random()
        is MockDate -> date(if (annotation.value == 0L) System.currentTimeMillis() else annotation.value, field.type)
        else -> null
    }

    /**
     * Random.nextDouble needs max above min, so equal or reversed bounds give min, e.g. 5.0 and
     * 5.0 give 5.0.
     */
    private fun between(min: Double, max: Double) = if (max > min) Random.nextDouble(min, max) else min

    /**
     * A Date field gets the date, a Long field its milliseconds, a String field the formatted time.
     */
    private fun date(millis: Long, type: Class<*>): Any = when (type) {
        // Pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
        String::class.java -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(millis))
        // Both a primitive long and a boxed Long field take the raw milliseconds.
        Long::class.java, Long::class.javaObjectType -> millis
        else -> Date(millis)
    }

    private fun random(type: Type, size: Int, depth: Int): Any? {
        val raw = rawClass(type) ?: return null
        return when {
            // javaPrimitiveType is also set for the boxed wrappers, so Integer or Boolean fields
            // get random values too.
            raw.isPrimitive || raw.kotlin.javaPrimitiveType != null -> randomPrimitive(raw.kotlin.javaObjectType)
            // Six characters drawn from CHARS.
            raw == String::class.java -> List(6) { CHARS.random() }.joinToString("")
            raw == Date::class.java -> Date()
            // The element type comes from the generic argument, String for a raw List. Null
            // elements are dropped, so the list can be shorter than size.
            List::class.java.isAssignableFrom(raw) ->
                List(size) { random(argument(type, 0), DEFAULT_SIZE, depth + 1) }.filterNotNull()
            // Duplicate keys keep the last value, so the map can hold fewer than size entries;
            // Boolean keys give at most 2.
            Map::class.java.isAssignableFrom(raw) -> (0 until size).associate {
                random(argument(type, 0), DEFAULT_SIZE, depth + 1) to random(argument(type, 1), DEFAULT_SIZE, depth + 1)
            }
            // Nested models stop at MAX_DEPTH levels below the root. A nested class that fails to
            // build becomes null instead of failing its parent.
            depth < MAX_DEPTH && !raw.isInterface && !Modifier.isAbstract(raw.modifiers) && !raw.isEnum ->
                runCatching { create(raw, depth + 1) }.getOrNull()
            else -> null
        }
    }

    /**
     * Upper bounds are exclusive: Byte 0 to 126, Short and Int 0 to 999, Long 0 to 99999, Float
     * and Double from 0 up to 100.
     */
    private fun randomPrimitive(boxed: Class<*>): Any? = when (boxed) {
        java.lang.Boolean::class.java -> Random.nextBoolean()
        java.lang.Byte::class.java -> Random.nextInt(Byte.MAX_VALUE.toInt()).toByte()
        java.lang.Short::class.java -> Random.nextInt(1000).toShort()
        java.lang.Integer::class.java -> Random.nextInt(1000)
        java.lang.Long::class.java -> Random.nextLong(100000)
        java.lang.Float::class.java -> Random.nextFloat() * 100
        java.lang.Double::class.java -> Random.nextDouble() * 100
        java.lang.Character::class.java -> CHARS.random()
        else -> null
    }

    /**
     * A wildcard resolves to its first upper bound, so "? extends Foo" builds a Foo.
     */
    private fun rawClass(type: Type): Class<*>? = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as? Class<*>
        is WildcardType -> rawClass(type.upperBounds[0])
        else -> null
    }

    /**
     * A missing type argument falls back to String.
     */
    private fun argument(type: Type, index: Int): Type =
        (type as? ParameterizedType)?.actualTypeArguments?.getOrNull(index) ?: String::class.java

    private companion object {
        const val DEFAULT_SIZE = 10
        const val MAX_DEPTH = 3
        const val CHARS = "abcdefghijklmnopqrstuvwxyz0123456789"

        /**
         * The word lists of [MockStringDicType], by dictionary name.
         */
        val DICTIONARY = mapOf(
            MockStringDicType.ID.dicName to listOf("1001", "1002", "1003", "2001", "2002"),
            MockStringDicType.NAME.dicName to listOf("张伟", "王芳", "李娜", "刘洋", "陈静"),
            MockStringDicType.TITLE.dicName to listOf("新车上市", "保养提醒", "保险到期", "车主福利", "年检预约"),
            MockStringDicType.ADDRESS.dicName to listOf("朝阳区建国路88号", "浦东新区世纪大道100号", "天河区体育西路1号"),
            MockStringDicType.COMPANY.dicName to listOf("华联汽车服务有限公司", "安达保险代理有限公司", "顺行汽车租赁有限公司"),
            MockStringDicType.PROVINCE.dicName to listOf("北京", "上海", "广东", "浙江", "四川"),
            MockStringDicType.CITY.dicName to listOf("北京", "上海", "广州", "杭州", "成都"),
            MockStringDicType.CAR_BRAND.dicName to listOf("大众", "丰田", "本田", "别克", "吉利"),
            MockStringDicType.CAR_SERIES.dicName to listOf("朗逸", "卡罗拉", "雅阁", "英朗", "帝豪"),
            MockStringDicType.CAR_MODEL.dicName to listOf("1.5L 自动舒适版", "1.2T 手动风尚版", "2.0L 自动豪华版")
        )
    }
}
