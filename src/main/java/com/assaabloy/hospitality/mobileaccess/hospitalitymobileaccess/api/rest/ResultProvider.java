/*
 * Single-method source of an ApiResult of type T.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

interface ResultProvider<T> {
    ApiResult<T> getResult();
}
