/*
 * Empty marker interface for MVP view types; it declares no members.
 */
package com.evlarix.astrolabe.mvp

interface MvpView
