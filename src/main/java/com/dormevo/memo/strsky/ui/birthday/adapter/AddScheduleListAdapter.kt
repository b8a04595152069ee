/*
 * Renders each reminder row for a schedule being added: a label saying how far ahead the reminder
 * is and the date and time it points to. The host stores the event start through setBeginDate.
 * BaseQuickAdapter calls convert for each bound row, and convert reads those five fields and
 * builds a "year-month-day hour:minute" string. It passes that string to TimeUtils.parseOffset
 * with a negative offset and formats the returned Date from a shared Calendar. Row type 2 shows
 * the start itself, types 3 to 8 use fixed offsets, and type 9 works out the offset from the
 * item's custom unit and amount.
 */
package com.dormevo.memo.strsky.ui.birthday.adapter

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.birthday.RemindSettingBean
import com.dormevo.memo.strsky.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

class AddScheduleListAdapter : BaseQuickAdapter<RemindSettingBean, BaseViewHolder>(
    R.layout.item_add_schedule_alarm) {
    /**
     * Pads minutes to two digits, so minute 5 prints as "05"; hours are printed without padding.
     */
    private val decimalFormat = DecimalFormat("00")
    /**
     * Event start fields, all zero until setBeginDate runs; the type 2 row prints beginMonth as
     * stored, while the other rows print Calendar.MONTH plus one, so the stored month is treated
     * as 1-based.
     */
    private var beginYear = 0
    private var beginMonth = 0
    private var beginDay = 0
    private var beginHour = 0
    private var beginMinute = 0
    /**
     * Only stores the values; rows already on screen keep their old text until the adapter rebinds
     * them, so call this before the list is set or refreshed.
     */
    fun setBeginDate(beginYear: Int, beginMonth: Int, beginDay: Int, beginHour: Int, beginMinute: Int) {
        this.beginYear = beginYear
        this.beginMonth = beginMonth
        this.beginDay = beginDay
        this.beginHour = beginHour
        this.beginMinute = beginMinute
    }

    /**
     * One Calendar is shared by every row; each branch sets its time before reading any field, so
     * no value carries over from the row bound before.
     */
    private var calendar: Calendar = Calendar.getInstance()
    override fun convert(holder: BaseViewHolder, item: RemindSettingBean) {
        // Types outside 2 to 9 match no branch, so both text views keep whatever the recycled
        // holder last showed.
        when (item.type) {
            2 -> {
                holder.setText(R.id.tvReminder, "正点提醒:")
                holder.setText(R.id.tvReminderTime, beginYear.toString() + "-" + beginMonth + "-" + beginDay + "  "
                        + beginHour + ":" + decimalFormat.format(beginMinute))
            }

            3 -> {
                holder.setText(R.id.tvReminder, "5分钟前提醒:")
                // Offsets passed here are counts of seconds: -300 is five minutes, -600 ten, -3600
                // an hour, up to -259200 for three days.
                val date = TimeUtils.parseOffset("$beginYear-$beginMonth-$beginDay  $beginHour:$beginMinute", -300)
                calendar.time = date
                // Calendar.MONTH is zero-based, so 1 is added to print the same month numbering
                // that the type 2 row uses.
                holder.setText(R.id.tvReminderTime, calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DATE] + "  "
                        + calendar[Calendar.HOUR_OF_DAY] + ":" + decimalFormat.format(calendar[Calendar.MINUTE]))
            }

            4 -> {
                holder.setText(R.id.tvReminder, "10分钟前提醒:")
                val date: Date =
                    TimeUtils.parseOffset("$beginYear-$beginMonth-$beginDay $beginHour:$beginMinute", -60 * 10)
                calendar.time = date
                holder.setText(R.id.tvReminderTime, calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DATE] + "  "
                        + calendar[Calendar.HOUR_OF_DAY] + ":" + decimalFormat.format(calendar[Calendar.MINUTE]))
            }

            5 -> {
                holder.setText(R.id.tvReminder, "30分钟前提醒:")
                val date: Date =
                    TimeUtils.parseOffset("$beginYear-$beginMonth-$beginDay $beginHour:$beginMinute", -60 * 30)
                calendar.time = date
                holder.setText(R.id.tvReminderTime, calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DATE] + "  "
                        + calendar[Calendar.HOUR_OF_DAY] + ":" + decimalFormat.format(calendar[Calendar.MINUTE]))
            }

            6 -> {
                holder.setText(R.id.tvReminder, "1小时前提醒:")
                val date: Date =
                    TimeUtils.parseOffset("$beginYear-$beginMonth-$beginDay $beginHour:$beginMinute", -60 * 60)
                calendar.time = date
                holder.setText(R.id.tvReminderTime, calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DATE] + "  "
                        + calendar[Calendar.HOUR_OF_DAY] + ":" + decimalFormat.format(calendar[Calendar.MINUTE]))
            }

            7 -> {
                holder.setText(R.id.tvReminder, "1天前提醒:")
                val date: Date =
                    TimeUtils.parseOffset("$beginYear-$beginMonth-$beginDay $beginHour:$beginMinute", -60 * 60 * 24)
                calendar.time = date
                holder.setText(R.id.tvReminderTime, calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DATE] + "  "
                        + calendar[Calendar.HOUR_OF_DAY] + ":" + decimalFormat.format(calendar[Calendar.MINUTE]))
            }

            8 -> {
                holder.setText(R.id.tvReminder, "3天前提醒:")
                val date: Date = TimeUtils.parseOffset(
                    "$beginYear-$beginMonth-$beginDay $beginHour:$beginMinute",
                    -60 * 60 * 24 * 3
                )
                calendar.time = date
                holder.setText(R.id.tvReminderTime, calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DATE] + "  "
                        + calendar[Calendar.HOUR_OF_DAY] + ":" + decimalFormat.format(calendar[Calendar.MINUTE]))
            }

            9 -> {
                // custom reminder: data is a count of minutes, hours or days
                val minuteOffset: Int = when (item.customType) {
                    1 -> {
                        holder.setText(R.id.tvReminder, item.data.toString() + "分钟前提醒")
                        item.data
                    }

                    2 -> {
                        holder.setText(R.id.tvReminder, item.data.toString() + "小时前提醒")
                        item.data * 60
                    }

                    3 -> {
                        holder.setText(R.id.tvReminder, item.data.toString() + "天前提醒")
                        item.data * 60 * 24
                    }

                    else -> 0
                }
                // An unknown customType gives an offset of 0, and tvReminder keeps whatever text
                // the holder had before.
                val date: Date = TimeUtils.parseOffset(
                    "$beginYear-$beginMonth-$beginDay $beginHour:$beginMinute",
                    -60 * minuteOffset
                )
                calendar.time = date
                holder.setText(R.id.tvReminderTime, calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DATE] + "  "
                        + calendar[Calendar.HOUR_OF_DAY] + ":" + decimalFormat.format(calendar[Calendar.MINUTE]))
            }
        }
    }
}
