/*
 * Models a three-level region tree in which each level keeps id, name, parent_id and coordinates
 * as strings, plus a nullable list of the next level.
 */
package com.evlarix.astrolabe.entity

//省市区
class RegionEntity {
	var id = ""
	var name = ""
	var parent_id = ""
	var lng = ""
	var lat = ""
	var item: List<CityEntity>? = null

	class CityEntity {
		var id = ""
		var name = ""
		var parent_id = ""
		var lng = ""
		var lat = ""
		var item: List<AreaEntity>? = null

		class AreaEntity {
			var id = ""
			var name = ""
			var parent_id = ""
			var lng = ""
			var lat = ""
			var item: List<Entity>? = null

			class Entity
		}
	}
}
