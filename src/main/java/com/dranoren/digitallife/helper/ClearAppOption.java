/*
 * Fifteen bare constants with no fields or methods; their declared order sets each ordinal().
 */
package com.dranoren.digitallife.helper;

public enum ClearAppOption {
        cloud,
        id,
        pay,
        health,
        med,
        scan,
        community,
        phone,
        os,
        nav,
        news,
        gm,
        web,
        care,
        kids
}
