/*
 * Keeps every commemoration day as one JSON array under the DataStore key ddnz_commemorationDay.
 * Each public call reads and parses the whole array, changes that list in memory, and writes the
 * complete list back through setCommemorationDayList. Entries are matched by id.
 */
package com.dormevo.memo.strsky.ui.birthday

import android.text.TextUtils
import common.support.core.core.storage.DataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object CommemorationDayUtils {

    @JvmStatic
    fun getCommemorationDayList(): ArrayList<CommemorationDay> {
        val json = DataStore.getString("ddnz_commemorationDay")
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        // The TypeToken keeps the generic element type, so Gson builds CommemorationDay objects
        // rather than maps.
        val type: Type = object : TypeToken<List<CommemorationDay>>() {}.type
        return Gson().fromJson<ArrayList<CommemorationDay>>(json, type)
    }

    private fun setCommemorationDayList(list: MutableList<CommemorationDay>) {
        // An empty list is saved as an empty string, which getCommemorationDayList reads back as
        // an empty list.
        if (list.isEmpty()) {
            DataStore.putString("ddnz_commemorationDay", "")
        } else {
            DataStore.putString("ddnz_commemorationDay", Gson().toJson(list))
        }
    }

    fun clearCommemorationDay() {
        val list = getCommemorationDayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
        setCommemorationDayList(list)
    }

    /**
     * Removes every entry with the same id, duplicates included. An unknown id rewrites the list
     * unchanged.
     */
    fun deleteCommemorationDayList(item: CommemorationDay) {
        val list = getCommemorationDayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item1 = iterator.next()
            if (item1.id == item.id) {
                iterator.remove()
            }
        }
        setCommemorationDayList(list)
    }

    fun getCommemorationDayWithId(id: Int): CommemorationDay? {
        val dataList = getCommemorationDayList()
        dataList.forEach {
            if (it.id == id) {
                // Returns the first match from a fresh parse, so changes to it are kept only when
                // passed to update or insert.
                return it
            }
        }
        return null
    }

    /**
     * Drops any entries with the same id, then appends the item, so a replaced entry moves to the
     * end.
     */
    fun insertCommemorationDay(item: CommemorationDay) {
        val list = getCommemorationDayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item1 = iterator.next()
            if (item1.id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        setCommemorationDayList(list)
    }

    /**
     * Copies fields into matching entries in place, so they keep their position, id, isSelected
     * and iShowed. If nothing matches, nothing is added.
     */
    fun updateCommemorationDay(item: CommemorationDay) {
        val list = getCommemorationDayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item1 = iterator.next()
            if (item1.id == item.id) {
                item1.nickName = item.nickName
                item1.mYear = item.mYear
                item1.mMonth = item.mMonth
                item1.mDay = item.mDay
                item1.days = item.days
                item1.isLunar = item.isLunar
                item1.isGoneYear = item.isGoneYear
            }
        }
        setCommemorationDayList(list)
    }
}
