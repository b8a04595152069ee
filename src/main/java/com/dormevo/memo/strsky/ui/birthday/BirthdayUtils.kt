/*
 * Keeps all Birthday entries as one Gson JSON string under the key "ddnz_birthday" in DataStore.
 * Each operation reads the whole list, changes it in memory and writes it all back. Nothing is
 * cached between calls.
 */
package com.dormevo.memo.strsky.ui.birthday

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.ArrayList

import common.support.core.core.storage.DataStore

object BirthdayUtils {
    @JvmStatic
    fun getBirthdayList(): ArrayList<Birthday> {
        val json = DataStore.getString("ddnz_birthday")
        // A missing or empty stored value gives an empty list.
        if (TextUtils.isEmpty(json)) {
            return arrayListOf()
        }
        // The TypeToken keeps the element type at runtime, and Gson builds an ArrayList for a List
        // type.
        val type: Type = object : TypeToken<List<Birthday?>?>() {}.type
        return Gson().fromJson(json, type)
    }

    private fun setBirthdayList(list: List<Birthday>) {
        // An empty list is stored as an empty string, which getBirthdayList reads back as an empty
        // list.
        if (list.isEmpty()) {
            DataStore.putString("ddnz_birthday","")
            return
        }
        val json = Gson().toJson(list)
        DataStore.putString("ddnz_birthday", json)
    }

    fun clearBirthday(){
        val list = getBirthdayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
        setBirthdayList(list)
    }

    fun deleteBirthdayList(item: Birthday) {
        val list = getBirthdayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Removes every entry with that id, not just the first.
            if (next.id == item.id) {
                iterator.remove()
            }
        }
        setBirthdayList(list)
    }

    /**
     * Returns the first match, or null. The object is freshly parsed, so changing it is only saved
     * through updateBirthday or insertBirthday.
     */
    fun getBirthdayWithId(id:Int): Birthday? {
        val list = getBirthdayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == id) {
                return next
            }
        }
        return null
    }

    /**
     * Acts as an upsert that moves the entry to the end: for ids [1,2,3], inserting id 2 gives
     * [1,3,2].
     */
    fun insertBirthday( item:Birthday) {
        val list = getBirthdayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        setBirthdayList(list)
    }

    /**
     * Copies name and date fields onto each match, while isSelected and iShowed keep their stored
     * values; an unknown id changes nothing.
     */
    fun updateBirthday( item: Birthday) {
        val list = getBirthdayList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == item.id) {
                next.nickName = item.nickName
                next.mYear = item.mYear
                next.mMonth = item.mMonth
                next.mDay = item.mDay
                next.days = item.days
                next.isLunar = item.isLunar
                next.isGoneYear = item.isGoneYear
            }
        }
        setBirthdayList(list)
    }

}
