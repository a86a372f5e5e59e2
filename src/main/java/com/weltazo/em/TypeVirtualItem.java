package com.weltazo.em;

/**
 * Kind of a virtual item that is consumed; reported by name.
 */
public enum TypeVirtualItem {
    PROP, EQUIPMENT, MATERIAL, GIFT, OTHER
}
