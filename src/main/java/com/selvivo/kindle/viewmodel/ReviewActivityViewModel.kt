package com.selvivo.kindle.viewmodel

// Returns true if the element was already present; otherwise adds it and returns false.
fun MutableSet<Any?>.addIfMissing(o:Any?) : Boolean {
    return if(this.contains(o)){
        true
    } else{
        this.add(o)
        false
    }
}
