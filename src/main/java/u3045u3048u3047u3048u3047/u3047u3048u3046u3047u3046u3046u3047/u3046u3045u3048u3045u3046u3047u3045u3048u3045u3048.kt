package u3045u3048u3047u3048u3047.u3047u3048u3046u3047u3046u3046u3047

import com.dormevo.memo.strsky.ui.birthday.Birthday

object u3046u3045u3048u3045u3046u3047u3045u3048u3045u3048 {
    /**
     * Puts the birthdays back in creation order, i.e. by ascending id, in place.
     */
    fun えぇぇぇぅう(list: MutableList<Birthday>) {
        list.sortBy { it.id }
    }
}
