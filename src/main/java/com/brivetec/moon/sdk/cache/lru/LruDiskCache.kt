package com.brivetec.moon.sdk.cache.lru

import com.brivetec.moon.sdk.cache.CacheModel
import com.brivetec.moon.sdk.cache.DiskCache
import com.brivetec.moon.sdk.cache.MAX_COUNT
import com.brivetec.moon.sdk.cache.MAX_FILE_SIZE
import com.brivetec.moon.sdk.cache.lru.model.DefCacheModel
import java.io.File
import java.security.MessageDigest

/**
 * 磁盘缓存：每个键一个文件(文件名为键的MD5)，超出条数或总大小时先删最久未用的
 *
 * @param write stores a value into the entry's file
 * @param read  turns an entry's file back into a value
 */
class LruDiskCache<CacheType>(
    private val dir: File,
    private val write: (CacheType, File) -> Unit,
    private val read: (File) -> CacheType
) : DiskCache<CacheModel, CacheType> {

    /**
     * trim() evicts until both limits hold.
     */
    private var maxCount = MAX_COUNT
    private var maxFileSize = MAX_FILE_SIZE

    /**
     * Entries in access order, least recently used first; on start the files' modification times
     * give the order.
     */
    private val entries = LinkedHashMap<String, File>(16, 0.75f, true)

    init {
        dir.mkdirs()
        // The file names are already MD5 names, so lookups find them after a restart; every file
        // in the directory counts towards the limits.
        dir.listFiles()?.sortedBy { it.lastModified() }?.forEach { entries[it.name] = it }
    }

    @Synchronized
    override fun put(key: String, cacheModel: CacheModel) {
        // A model without a body removes the key instead of storing it.
        val body = cacheModel.cacheBody ?: return run { remove(key) }
        store(key) { it.writeText(body) }
    }

    @Synchronized
    override fun put(key: String, value: CacheType) {
        store(key) { write(value, it) }
    }

    @Synchronized
    override fun get(key: String): CacheModel? = entry(key)?.let { DefCacheModel(it.readText()) }

    @Synchronized
    override fun getValue(key: String): CacheType? = entry(key)?.let(read)

    @Synchronized
    override fun remove(key: String?): Boolean {
        key ?: return false
        // False when the key has no entry or the file can't be deleted.
        return entries.remove(fileName(key))?.delete() ?: false
    }

    @Synchronized
    override fun clear(): Boolean {
        entries.clear()
        // A missing or empty directory counts as cleared.
        return dir.listFiles()?.all { it.deleteRecursively() } ?: true
    }

    /**
     * Each cache has its own directory, so clearing all of it is [clear].
     */
    override fun clearAll(): Boolean = clear()

    /**
     * A null config restores the defaults; the new limits apply at once.
     */
    @Synchronized
    override fun configGlobal(config: DiskCache.Config?) {
        maxCount = config?.cacheMaxCount ?: MAX_COUNT
        maxFileSize = config?.cacheMaxFileSize ?: MAX_FILE_SIZE
        trim()
    }

    private fun entry(key: String): File? {
        val name = fileName(key)
        val file = entries[name] ?: return null
        // A file deleted outside the cache drops its entry.
        if (file.exists()) return file
        entries.remove(name)
        return null
    }

    private fun store(key: String, writer: (File) -> Unit) {
        dir.mkdirs()
        val file = File(dir, fileName(key))
        writer(file)
        // Only writes touch the time, so after a restart the order follows the last write, not the
        // last read.
        file.setLastModified(System.currentTimeMillis())
        // Putting a key again replaces its file and makes it the most recently used.
        entries[file.name] = file
        trim()
    }

    private fun trim() {
        var size = entries.values.sumOf { it.length() }
        val iterator = entries.values.iterator()
        // Evicts the least recently used first: with maxCount 2 and a, b, c stored, a goes; the
        // newest entry goes too when it alone exceeds maxFileSize.
        while (iterator.hasNext() && (entries.size > maxCount || size > maxFileSize)) {
            val file = iterator.next()
            size -= file.length()
            file.delete()
            iterator.remove()
        }
    }

    private fun fileName(key: String): String =
        MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
}
