/*
 * Holds one schedule entry: a date string, start and end times as separate year, month, day, hour
 * and minute numbers, reminders, repeat and category settings, remarks and a sign flag, all as
 * mutable properties. The class writes its own toString, equals and hashCode, which replace the
 * versions a data class would generate. equals and hashCode both cover all 21 constructor
 * properties, so equal entries always hash alike.
 */
package com.dormevo.memo.strsky.ui.birthday

/**
 * 日程
 */
data class Schedule(
    var date:String,
    var timeInMinutes: Int,
    var days: Int = 0,
    var id: Int,
    var content:String,
    var beginYear:Int = 0,
    var beginMonth:Int = 0,
    var beginDay:Int = 0,
    var beginHour:Int = 0,
    var beginMinute:Int = 0,
    var endYear:Int = 0,
    var endMonth:Int = 0,
    var enDay:Int = 0,
    var endHour:Int = 0,
    var endMinute:Int = 0,
    var remindList:MutableList<RemindSettingBean>? = ArrayList(),
    var repeatSetting:Int = 0,
    var categoryId:Int = 0,
    var categoryString:String = "",
    var remarksString:String = "",
    var iSign:Boolean = false
) {
    /**
     * Builds a readable dump of the entry but leaves out timeInMinutes, days and iSign, so two
     * entries that differ only in those print the same text.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Schedule(")
        sb.append("date='").append(date).append('\'')
        sb.append(", id=").append(id)
        sb.append(", content='").append(content).append('\'')
        sb.append(", beginYear=").append(beginYear)
        sb.append(", beginMonth=").append(beginMonth)
        sb.append(", beginDay=").append(beginDay)
        sb.append(", beginHour=").append(beginHour)
        sb.append(", beginMinute=").append(beginMinute)
        sb.append(", endYear=").append(endYear)
        sb.append(", endMonth=").append(endMonth)
        sb.append(", enDay=").append(enDay)
        sb.append(", endHour=").append(endHour)
        sb.append(", endMinute=").append(endMinute)
        sb.append(", remindList=").append(remindList)
        sb.append(", repeatSetting=").append(repeatSetting)
        sb.append(", categoryId=").append(categoryId)
        sb.append(", categoryString='").append(categoryString).append('\'')
        sb.append(", remarksString='").append(remarksString).append('\'')
        sb.append(')')
        return sb.toString()
    }

    /**
     * Compares field by field and returns false at the first mismatch; every constructor property
     * counts, iSign included. remindList uses List equality, so two lists match when they hold
     * equal elements in the same order, and two null lists match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Schedule) return false

        if (date != other.date) return false
        if (timeInMinutes != other.timeInMinutes) return false
        if (days != other.days) return false
        if (id != other.id) return false
        if (content != other.content) return false
        if (beginYear != other.beginYear) return false
        if (beginMonth != other.beginMonth) return false
        if (beginDay != other.beginDay) return false
        if (beginHour != other.beginHour) return false
        if (beginMinute != other.beginMinute) return false
        if (endYear != other.endYear) return false
        if (endMonth != other.endMonth) return false
        if (enDay != other.enDay) return false
        if (endHour != other.endHour) return false
        if (endMinute != other.endMinute) return false
        if (remindList != other.remindList) return false
        if (repeatSetting != other.repeatSetting) return false
        if (categoryId != other.categoryId) return false
        if (categoryString != other.categoryString) return false
        if (remarksString != other.remarksString) return false
        if (iSign != other.iSign) return false

        return true
    }

    /**
     * Folds the same fields equals compares into one Int with the multiply-by-31 scheme, and Int
     * overflow simply wraps. For example, with a date hash of 10 and timeInMinutes of 90, result
     * after the second step is 31*10+90 = 400. A null reference field adds 0.
     */
    override fun hashCode(): Int {
        var result = date?.hashCode() ?: 0
        result = 31 * result + timeInMinutes
        result = 31 * result + days
        result = 31 * result + id
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + beginYear
        result = 31 * result + beginMonth
        result = 31 * result + beginDay
        result = 31 * result + beginHour
        result = 31 * result + beginMinute
        result = 31 * result + endYear
        result = 31 * result + endMonth
        result = 31 * result + enDay
        result = 31 * result + endHour
        result = 31 * result + endMinute
        result = 31 * result + (remindList?.hashCode() ?: 0)
        result = 31 * result + repeatSetting
        result = 31 * result + categoryId
        result = 31 * result + (categoryString?.hashCode() ?: 0)
        result = 31 * result + (remarksString?.hashCode() ?: 0)
        // A Boolean is mapped to 1 for true and 0 for false before it is mixed in.
        result = 31 * result + (if (iSign) 1 else 0)
        return result
    }
}
