package com.dormevo.memo.strsky.ui.home

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import common.support.core.core.storage.DataStore

/**
 * 笔记和清单都以一个 JSON 列表存放在 DataStore 里
 */
object SkyNoteUtils {
    @JvmStatic
    fun getNoteList(): ArrayList<SkyNoteDaoBean> {
        val json = DataStore.getString("ddnz_note")
        if (TextUtils.isEmpty(json)) {
            return arrayListOf()
        }
        val type: Type = object : TypeToken<List<SkyNoteDaoBean>>() {}.type
        return Gson().fromJson(json, type)
    }

    private fun setNoteList(list: List<SkyNoteDaoBean>) {
        if (list.isEmpty()) {
            DataStore.putString("ddnz_note", "")
            return
        }
        DataStore.putString("ddnz_note", Gson().toJson(list))
    }

    fun getNoteWithId(id: Int): SkyNoteDaoBean? {
        for (note in getNoteList()) {
            if (note.id == id) {
                return note
            }
        }
        return null
    }

    /**
     * Replaces any entry with the same id, then adds the note at the end of the list.
     */
    fun insertNote(item: SkyNoteDaoBean) {
        val list = getNoteList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        setNoteList(list)
    }

    /**
     * Puts the note in place of the stored one with the same id; an unknown id changes nothing.
     */
    fun updateNote(item: SkyNoteDaoBean) {
        val list = getNoteList()
        for (i in list.indices) {
            if (list[i].id == item.id) {
                list[i] = item
            }
        }
        setNoteList(list)
    }

    fun deleteNoteList(item: SkyNoteDaoBean) {
        val list = getNoteList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        setNoteList(list)
    }
}
