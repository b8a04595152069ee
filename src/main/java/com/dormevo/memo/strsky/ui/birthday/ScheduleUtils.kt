/*
 * Stores the schedule list and the category list as JSON text in DataStore, one string per key,
 * and offers lookup, insert, update and delete over them. Every call reads the whole list and
 * deserializes it with Gson. It then changes that in-memory copy and, for writes, serializes the
 * full list back, so nothing is cached between calls. An empty list is stored as an empty string,
 * which the getters turn back into an empty list. Entries are matched by their id field
 * throughout.
 */
package com.dormevo.memo.strsky.ui.birthday

import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import common.support.core.core.storage.DataStore

/**
 * 查找并新建日程
 */
object ScheduleUtils {

    @JvmStatic
    fun getCategoryList() : ArrayList<CategorySettingBean> {
        val key = "ddnz_schedule_category"
        val json = DataStore.getString(key)
        if (TextUtils.isEmpty(json)) return arrayListOf()
        // Gson builds an ArrayList when asked for a List type, which lets the result be returned
        // as ArrayList.
        return Gson().fromJson<ArrayList<CategorySettingBean>>(json, object : TypeToken<List<CategorySettingBean>>() {}.type)
    }

    @JvmStatic
    fun getScheduleList() : ArrayList<Schedule> {
        val key = "ddnz_schedule"
        val json = DataStore.getString(key)
        if (TextUtils.isEmpty(json)) return arrayListOf()
        return Gson().fromJson<ArrayList<Schedule>>(json, object : TypeToken<List<Schedule>>() {}.type)
    }

    private fun setCategoryList(categoryList:MutableList<CategorySettingBean>) {
        val key = "ddnz_schedule_category"
        // An empty list is written as an empty string rather than "[]", and getCategoryList
        // returns a fresh empty list for it.
        if (categoryList.isEmpty()) {
            DataStore.putString(key,"")
        } else {
            DataStore.putString(key,Gson().toJson(categoryList))
        }
    }

    private fun setScheduleList(scheduleList:MutableList<Schedule>) {
        val key = "ddnz_schedule"
        if (scheduleList.isEmpty()) {
            DataStore.putString(key,"")
        } else {
            DataStore.putString(key,Gson().toJson(scheduleList))
        }
    }

    /**
     * Removes each entry and then saves, so the stored value ends up as an empty string.
     */
    fun clearSchedule() {
        val scheduleList = getScheduleList()
        val iterator = scheduleList.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
        setScheduleList(scheduleList)
    }

    /**
     * Removes every entry whose id equals item's id, duplicates included; no other field is
     * compared. With no match, the list is saved back unchanged.
     */
    fun deleteScheduleList(item:Schedule) {
        val scheduleList = getScheduleList()
        val iterator = scheduleList.iterator()
        while (iterator.hasNext()) {
            val schedule = iterator.next()
            if (schedule.id == item.id) {
                iterator.remove()
            }
        }
        setScheduleList(scheduleList)
    }

    /**
     * Returns the first match from a freshly read list, or null. Edits to the returned object are
     * not stored until it is passed to insertCategory or updateCategory.
     */
    fun getCategoryWithId(categoryId:Int) : CategorySettingBean? {
        val categoryList = getCategoryList()
        for (item in categoryList) {
            if (item.id == categoryId) {
                return item
            }
        }
        return null
    }

    fun getScheduleWithId(id:Int): Schedule? {
        val scheduleList = getScheduleList()
        for (schedule in scheduleList) {
            if (schedule.id == id) {
                return schedule
            }
        }
        return null
    }

    fun insertCategory(item:CategorySettingBean) {
        val categoryList = getCategoryList()
        val iterator = categoryList.iterator()
        while (iterator.hasNext()) {
            val category = iterator.next()
            if (category.id == item.id) {
                iterator.remove()
            }
        }
        categoryList.add(item)
        setCategoryList(categoryList)
    }

    /**
     * Acts as an upsert: any entry with the same id is dropped and item is appended, so a replaced
     * entry moves to the end. For example, ids [1, 2, 3] with item id 1 become [2, 3, 1].
     */
    fun insertSchedule(item: Schedule) {
        val scheduleList = getScheduleList()
        val iterator = scheduleList.iterator()
        while (iterator.hasNext()) {
            val schedule = iterator.next()
            if (schedule.id == item.id) {
                iterator.remove()
            }
        }
        scheduleList.add(item)
        setScheduleList(scheduleList)
    }

    /**
     * Copies data onto matching entries and always marks them checked, whatever item.isChecked
     * holds. An unknown id adds nothing.
     */
    fun updateCategory(item:CategorySettingBean) {
        val categoryList = getCategoryList()
        for (category in categoryList) {
            if (category.id == item.id) {
                category.id = item.id
                category.data = item.data
                category.isChecked = true
            }
        }
        setCategoryList(categoryList)
    }

    /**
     * Copies fields onto entries with the same id but keeps the stored timeInMinutes, days and
     * categoryString, whereas insertSchedule replaces the whole entry. An unknown id adds nothing,
     * and the list is written back either way.
     */
    fun updateSchedule(item: Schedule) {
        Log.e("updateSchedule",item.iSign.toString())
        val scheduleList = getScheduleList()
        for (schedule in scheduleList) {
            if (schedule.id == item.id) {
                schedule.date = item.date
                schedule.id = item.id
                schedule.content = item.content
                schedule.beginYear = item.beginYear
                schedule.beginMonth = item.beginMonth
                schedule.beginDay = item.beginDay
                schedule.beginHour = item.beginHour
                schedule.beginMinute = item.beginMinute
                schedule.endYear = item.endYear
                schedule.endMonth = item.endMonth
                schedule.enDay = item.enDay
                schedule.endHour = item.endHour
                schedule.endMinute = item.endMinute
                schedule.remindList = item.remindList
                schedule.repeatSetting = item.repeatSetting
                schedule.categoryId = item.categoryId
                schedule.remarksString = item.remarksString
                schedule.iSign = item.iSign
            }
        }
        setScheduleList(scheduleList)
    }
}
