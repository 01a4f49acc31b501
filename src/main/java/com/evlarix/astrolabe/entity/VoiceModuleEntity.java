/*
 * Declares no members; it only marks a type as both ApiModel and Serializable.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class VoiceModuleEntity implements ApiModel, Serializable {
}
