/*
 * Empty marker interface for MVP model types; it declares no members.
 */
package com.evlarix.astrolabe.mvp

interface MvpModel
