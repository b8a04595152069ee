/*
 * Wraps the private "memo_store" SharedPreferences with string and int accessors, fetched afresh
 * on every call.
 */
package common.support.core.core.storage

import android.content.Context
import android.content.SharedPreferences
import com.dormevo.memo.strsky.app.SkyMyApplication

/**
 * The app's key-value storage: one SharedPreferences file.
 */
object DataStore {
    fun getSp(): SharedPreferences = SkyMyApplication.CONTEXT.getSharedPreferences("memo_store", Context.MODE_PRIVATE)

    /**
     * A missing key yields "" rather than null, so callers test for emptiness.
     */
    fun getString(key: String): String? = getSp().getString(key, "")
    /**
     * apply() updates memory at once and writes to disk asynchronously.
     */
    fun putString(key: String, value: String) = getSp().edit().putString(key, value).apply()
    /**
     * A missing key yields 0.
     */
    fun getInt(key: String): Int = getSp().getInt(key, 0)
    fun putInt(key: String, value: Int) = getSp().edit().putInt(key, value).apply()
}
