package u3045u3048u3047u3048u3047.u3047u3048u3046u3047u3046u3046u3047

object u3047u3045u3047u3047u3048u3047u3048 {
    /**
     * Sorts the list in place with the given comparator.
     */
    fun <T> ぅぇえぇうううぇぅ(list: MutableList<T>, comparator: (T, T) -> Int) {
        list.sortWith(Comparator(comparator))
    }
}
