package app.wheel.picker.adapter

import com.contrarywind.adapter.WheelAdapter

/**
 * 从 min 到 max 的整数，第 index 项是 min + index
 */
class NumericWheelAdapter(private val min: Int, private val max: Int) : WheelAdapter<Any> {
    override fun getItemsCount(): Int = max - min + 1

    override fun getItem(index: Int): Any = min + index

    override fun indexOf(o: Any): Int = (o as Int) - min
}
