/*
 * Turns one JSON chart response into an AstroResult whose astro field holds a single AstroEntity.
 * parse reads the top-level object once and fills the entity section by section. It starts with a
 * params object of names, dates, coordinates, radii and astroSetting entries. It then reads the
 * planets, main_planets and sec_planets lists, followed by houses, sign, planetsLine, outCircle,
 * aspects and mark. Each section reads only its own key and writes only its own entity field, so
 * sections can be reordered without changing the result. Most numbers are read as text and
 * converted with toFloat, so one malformed required number stops the whole parse with an exception
 * instead of giving a partial result.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.AstroResult
import com.evlarix.astrolabe.entity.AstroEntity
import org.json.JSONObject

/**
 * Holds no fields of its own. Every parse call builds new AstroResult and AstroEntity objects, so
 * nothing from one response carries into the next.
 */
class AstroEntityParser : ResponseParser<AstroResult>() {

	/**
	 * Precondition: json must be the text of a JSON object, or the JSONObject constructor throws
	 * JSONException before anything is filled. Any section the response omits leaves the matching
	 * entity field at its default.
	 */
	override fun parse(json: String): AstroResult {
		val astroResult = AstroResult()
		val entity = AstroEntity()

		val jsonObject = JSONObject(json)
		//params
		val params = jsonObject.optJSONObject("params")
		// A missing or non-object params leaves entity.params unset. The later sections are still
		// parsed.
		if (params != null) {
			val paramsBean = AstroEntity.RadiusBean()
			// Optional string keys are copied only when present. An absent key leaves the
			// RadiusBean's own default in place instead of replacing it with optString's fallback.
			if (params.has("name")) {
				paramsBean.name = params.optString("name")
			}
			if (params.has("main_name")) {
				paramsBean.main_name = params.optString("main_name")
			}
			if (params.has("sec_name")) {
				paramsBean.sec_name = params.optString("sec_name")
			}
			if (params.has("sex")) {
				paramsBean.sex = params.optString("sex")
			}
			if (params.has("main_sex")) {
				paramsBean.main_sex = params.optString("main_sex")
			}
			if (params.has("sec_sex")) {
				paramsBean.sec_sex = params.optString("sec_sex")
			}
			if (params.has("date")) {
				paramsBean.date = params.optString("date")
			}
			if (params.has("main_date")) {
				paramsBean.main_date = params.optString("main_date")
			}
			if (params.has("sec_date")) {
				paramsBean.sec_date = params.optString("sec_date")
			}
			// radius is read without a has check, so it is required. An absent or non-numeric
			// value makes toFloat throw NumberFormatException and ends the parse. The value may be
			// a JSON number or a numeric string, because optString renders either as text: 240 and
			// "240" both give 240.0f.
			paramsBean.radius = params.optString("radius").toFloat()
			if (params.has("lng")) {
				paramsBean.lng = params.optString("lng")
			}
			if (params.has("main_lng")) {
				paramsBean.main_lng = params.optString("main_lng")
			}
			if (params.has("sec_lng")) {
				paramsBean.sec_lng = params.optString("sec_lng")
			}
			if (params.has("lat")) {
				paramsBean.lat = params.optString("lat")
			}
			if (params.has("main_lat")) {
				paramsBean.main_lat = params.optString("main_lat")
			}
			if (params.has("sec_lat")) {
				paramsBean.sec_lat = params.optString("sec_lat")
			}
			// maxRadius is required in the same way as radius and must parse as a float.
			paramsBean.maxRadius = params.optString("maxRadius").toFloat()
			// The remaining radii are optional. When a key is present, its value must still parse
			// as a float, or the whole parse fails.
			if (params.has("planetsRadius")) {
				paramsBean.planetsRadius = params.optString("planetsRadius").toFloat()
			}
			if (params.has("mainPlanetsRadius")) {
				paramsBean.mainPlanetsRadius = params.optString("mainPlanetsRadius").toFloat()
			}
			if (params.has("secPlanetsRadius")) {
				paramsBean.secPlanetsRadius = params.optString("secPlanetsRadius").toFloat()
			}
			if (params.has("planetsExtendRadius")) {
				paramsBean.planetsExtendRadius = params.optString("planetsExtendRadius").toFloat()
			}
			if (params.has("mainPlanetsExtendRadius")) {
				paramsBean.mainPlanetsExtendRadius = params.optString("mainPlanetsExtendRadius").toFloat()
			}
			if (params.has("secPlanetsExtendRadius")) {
				paramsBean.secPlanetsExtendRadius = params.optString("secPlanetsExtendRadius").toFloat()
			}
			if (params.has("planetsTextRadius")) {
				paramsBean.planetsTextRadius = params.optString("planetsTextRadius").toFloat()
			}
			// The key is read exactly as spelled here, mainPanetsTextRadius. Changing the string
			// without the response changing too would stop this value being read, with no error.
			if (params.has("mainPanetsTextRadius")) {
				paramsBean.mainPanetsTextRadius = params.optString("mainPanetsTextRadius").toFloat()
			}
			if (params.has("secPlanetsTextRadius")) {
				paramsBean.secPlanetsTextRadius = params.optString("secPlanetsTextRadius").toFloat()
			}
			if (params.has("houseInRadius")) {
				paramsBean.houseInRadius = params.optString("houseInRadius").toFloat()
			}
			if (params.has("houseTextRadius")) {
				paramsBean.houseTextRadius = params.optString("houseTextRadius").toFloat()
			}
			if (params.has("houseOutRadius")) {
				paramsBean.houseOutRadius = params.optString("houseOutRadius").toFloat()
			}
			if (params.has("signRadius")) {
				paramsBean.signRadius = params.optString("signRadius").toFloat()
			}
			if (params.has("signTextRadius")) {
				paramsBean.signTextRadius = params.optString("signTextRadius").toFloat()
			}
			if (params.has("houseSignRadius")) {
				paramsBean.houseSignRadius = params.optString("houseSignRadius").toFloat()
			}
			if (params.has("houseSignTextRadius")) {
				paramsBean.houseSignTextRadius = params.optString("houseSignTextRadius").toFloat()
			}
			if (params.has("cutPlanetRadius")) {
				paramsBean.cutPlanetRadius = params.optString("cutPlanetRadius").toFloat()
			}
			//astroSetting
			if (params.has("astroSetting")) {
				// The list is assigned only when astroSetting is a JSON array. A present but
				// non-array value leaves paramsBean.astroSetting unset.
				val astroSetting = ArrayList<AstroEntity.RadiusBean.AstroSetting>()
				val astroSettingsArray = params.optJSONArray("astroSetting")
				if (astroSettingsArray != null) {
					val size = astroSettingsArray.length()
					// An empty array still reaches the assignment below and stores an empty list,
					// which differs from the unset case.
					if (size > 0) {
						for (i in 0 until size) {
							val settingsObj = astroSettingsArray.optJSONObject(i)
							// Elements that are not objects are skipped, so the list can be
							// shorter than the array. Three elements with one bare number among
							// them give two settings.
							if (settingsObj != null) {
								val setting = AstroEntity.RadiusBean.AstroSetting()
								// title, planetSector, houseLine, houseSide, houseSector,
								// signSector, signHouseLine, signSide and circleCenterSector are
								// always assigned, taking optString's fallback when absent.
								// planetLine, planetSide and signLine keep the bean default when
								// their keys are missing.
								setting.title = settingsObj.optString("title")
								if (settingsObj.has("planetLine")) {
									setting.planetLine = settingsObj.optString("planetLine")
								}
								if (settingsObj.has("planetSide")) {
									setting.planetSide = settingsObj.optString("planetSide")
								}
								setting.planetSector = settingsObj.optString("planetSector")
								setting.houseLine = settingsObj.optString("houseLine")
								setting.houseSide = settingsObj.optString("houseSide")
								setting.houseSector = settingsObj.optString("houseSector")
								if (settingsObj.has("signLine")) {
									setting.signLine = settingsObj.optString("signLine")
								}
								setting.signSector = settingsObj.optString("signSector")
								setting.signHouseLine = settingsObj.optString("signHouseLine")
								setting.signSide = settingsObj.optString("signSide")
								setting.circleCenterSector = settingsObj.optString("circleCenterSector")
								astroSetting.add(setting)
							}
						}
					}
					paramsBean.astroSetting = astroSetting
				}
			}
			// paramsBean is a local until this point, so entity.params receives it only after
			// every field and setting has been read.
			entity.params = paramsBean
		}
		//planets list
		if (jsonObject.has("planets")) {
			// The planets, main_planets and sec_planets blocks repeat the same per-planet mapping.
			// Any change to how a planet is read must be made in all three, or the three lists
			// will be read differently.
			val planetsArray = jsonObject.optJSONArray("planets")
			if (planetsArray != null) {
				val planets = ArrayList<AstroEntity.Planet>()
				val size = planetsArray.length()
				if (size > 0) {
					for (i in 0 until size) {
						// A Planet is created for every index but added only when the element is
						// an object. Non-object entries are dropped without an error, so list
						// indices may not match array indices.
						val planet = AstroEntity.Planet()
						val planetObj = planetsArray.optJSONObject(i)
						if (planetObj != null) {
							// optInt gives 0 for an absent or non-numeric id, sign or house, so a
							// 0 here cannot be told apart from a missing value.
							planet.id = planetObj.optInt("id")
							planet.name = planetObj.optString("name")
							planet.name_cn = planetObj.optString("name_cn")
							planet.sign = planetObj.optInt("sign")
							planet.sign_name = planetObj.optString("sign_name")
							planet.sign_name_cn = planetObj.optString("sign_name_cn")
							planet.sign_degree = planetObj.optString("sign_degree")
							planet.house = planetObj.optInt("house")
							// degree and angle are required floats. decimal is optional and keeps
							// the bean default when absent, but if present it must parse as a
							// float.
							planet.degree = planetObj.optString("degree").toFloat()
							if (planetObj.has("decimal")) {
								planet.decimal = planetObj.optString("decimal").toFloat()
							}
							planet.guiding = planetObj.optString("guiding")
							planet.angle = planetObj.optString("angle").toFloat()
							val positionsBean = AstroEntity.Planet.PlanetPositionBean()
							// position, extend_position and show_position are each attached only
							// when the key holds an object. Otherwise the planet's field keeps its
							// default.
							val positionObj = planetObj.optJSONObject("position")
							if (positionObj != null) {
								positionsBean.x = positionObj.optString("x").toFloat()
								positionsBean.y = positionObj.optString("y").toFloat()
								planet.position = positionsBean
							}
							val extendPositionsBean = AstroEntity.Planet.ExtendPositionBean()
							if (planetObj.has("extend_position")) {
								val extendPositionsObj = planetObj.optJSONObject("extend_position")
								if (extendPositionsObj != null) {
									extendPositionsBean.x = extendPositionsObj.optString("x").toFloat()
									extendPositionsBean.y = extendPositionsObj.optString("y").toFloat()
									planet.extend_position = extendPositionsBean
								}
							}
							val showPositionsBean = AstroEntity.Planet.ShowPositionBean()
							if (planetObj.has("show_position")) {
								val showPositionsObj = planetObj.optJSONObject("show_position")
								if (showPositionsObj != null) {
									showPositionsBean.x = showPositionsObj.optString("x").toFloat()
									showPositionsBean.y = showPositionsObj.optString("y").toFloat()
									showPositionsBean.text = showPositionsObj.optString("text")
									showPositionsBean.color = showPositionsObj.optString("color")
									showPositionsBean.symbol = showPositionsObj.optString("symbol")
									planet.show_position = showPositionsBean
								}
							}
							if (planetObj.has("show_position_more")) {
								// show_position_more becomes a list of the same ShowPositionBean
								// type as show_position, one bean per object element, in array
								// order. Non-object elements are skipped, and an empty array still
								// stores an empty list.
								val morePositionsArray = planetObj.optJSONArray("show_position_more")
								if (morePositionsArray != null) {
									val morePositionsList = ArrayList<AstroEntity.Planet.ShowPositionBean>()
									val showPositionsSize = morePositionsArray.length()
									if (showPositionsSize > 0) {
										for (j in 0 until showPositionsSize) {
											val morePositionsObj = morePositionsArray.optJSONObject(j)
											if (morePositionsObj != null) {
												val morePositionsBean = AstroEntity.Planet.ShowPositionBean()
												morePositionsBean.x = morePositionsObj.optString("x").toFloat()
												morePositionsBean.y = morePositionsObj.optString("y").toFloat()
												morePositionsBean.text = morePositionsObj.optString("text")
												morePositionsBean.color = morePositionsObj.optString("color")
												morePositionsBean.symbol = morePositionsObj.optString("symbol")
												morePositionsList.add(morePositionsBean)
											}
										}
									}
									planet.show_position_more = morePositionsList
								}
							}
							planets.add(planet)
						}
					}
				}
				// Assigned even when the array is empty. As a result, an empty planets array and a
				// missing planets key leave different values on the entity.
				entity.planets = planets
			}
		}
		//main_planets
		if (jsonObject.has("main_planets")) {
			// Same mapping as planets, stored in main_planets. Here extend_position and
			// show_position are probed with optJSONObject alone, which returns null for absent
			// keys and so matches the has check used above.
			val mainPlanetsArray = jsonObject.optJSONArray("main_planets")
			if (mainPlanetsArray != null) {
				val mainPlanets = ArrayList<AstroEntity.Planet>()
				val size = mainPlanetsArray.length()
				if (size > 0) {
					for (i in 0 until size) {
						val planet = AstroEntity.Planet()
						val planetObj = mainPlanetsArray.optJSONObject(i)
						if (planetObj != null) {
							planet.id = planetObj.optInt("id")
							planet.name = planetObj.optString("name")
							planet.name_cn = planetObj.optString("name_cn")
							planet.sign = planetObj.optInt("sign")
							planet.sign_name = planetObj.optString("sign_name")
							planet.sign_name_cn = planetObj.optString("sign_name_cn")
							planet.sign_degree = planetObj.optString("sign_degree")
							planet.house = planetObj.optInt("house")
							planet.degree = planetObj.optString("degree").toFloat()
							if (planetObj.has("decimal")) {
								planet.decimal = planetObj.optString("decimal").toFloat()
							}
							planet.guiding = planetObj.optString("guiding")
							planet.angle = planetObj.optString("angle").toFloat()
							val positionsBean = AstroEntity.Planet.PlanetPositionBean()
							val positionObj = planetObj.optJSONObject("position")
							if (positionObj != null) {
								positionsBean.x = positionObj.optString("x").toFloat()
								positionsBean.y = positionObj.optString("y").toFloat()
								planet.position = positionsBean
							}
							val extendPositionsBean = AstroEntity.Planet.ExtendPositionBean()
							val extendPositionsObj = planetObj.optJSONObject("extend_position")
							if (extendPositionsObj != null) {
								extendPositionsBean.x = extendPositionsObj.optString("x").toFloat()
								extendPositionsBean.y = extendPositionsObj.optString("y").toFloat()
								planet.extend_position = extendPositionsBean
							}
							val showPositionsBean = AstroEntity.Planet.ShowPositionBean()
							val showPositionsObj = planetObj.optJSONObject("show_position")
							if (showPositionsObj != null) {
								showPositionsBean.x = showPositionsObj.optString("x").toFloat()
								showPositionsBean.y = showPositionsObj.optString("y").toFloat()
								showPositionsBean.text = showPositionsObj.optString("text")
								showPositionsBean.color = showPositionsObj.optString("color")
								showPositionsBean.symbol = showPositionsObj.optString("symbol")
								planet.show_position = showPositionsBean
							}
							if (planetObj.has("show_position_more")) {
								val morePositionsArray = planetObj.optJSONArray("show_position_more")
								if (morePositionsArray != null) {
									val morePositionsList = ArrayList<AstroEntity.Planet.ShowPositionBean>()
									val showPositionsSize = morePositionsArray.length()
									if (showPositionsSize > 0) {
										for (j in 0 until showPositionsSize) {
											val morePositionsObj = morePositionsArray.optJSONObject(j)
											if (morePositionsObj != null) {
												val morePositionsBean = AstroEntity.Planet.ShowPositionBean()
												morePositionsBean.x = morePositionsObj.optString("x").toFloat()
												morePositionsBean.y = morePositionsObj.optString("y").toFloat()
												morePositionsBean.text = morePositionsObj.optString("text")
												morePositionsBean.color = morePositionsObj.optString("color")
												morePositionsBean.symbol = morePositionsObj.optString("symbol")
												morePositionsList.add(morePositionsBean)
											}
										}
									}
									planet.show_position_more = morePositionsList
								}
							}
							mainPlanets.add(planet)
						}
					}
				}
				entity.main_planets = mainPlanets
			}
		}
		//sec_planets
		if (jsonObject.has("sec_planets")) {
			// Third copy of the planet mapping, stored in sec_planets.
			val secPlanetsArray = jsonObject.optJSONArray("sec_planets")
			if (secPlanetsArray != null) {
				val secPlanets = ArrayList<AstroEntity.Planet>()
				val size = secPlanetsArray.length()
				if (size > 0) {
					for (i in 0 until size) {
						val planet = AstroEntity.Planet()
						val planetObj = secPlanetsArray.optJSONObject(i)
						if (planetObj != null) {
							planet.id = planetObj.optInt("id")
							planet.name = planetObj.optString("name")
							planet.name_cn = planetObj.optString("name_cn")
							planet.sign = planetObj.optInt("sign")
							planet.sign_name = planetObj.optString("sign_name")
							planet.sign_name_cn = planetObj.optString("sign_name_cn")
							planet.sign_degree = planetObj.optString("sign_degree")
							planet.house = planetObj.optInt("house")
							planet.degree = planetObj.optString("degree").toFloat()
							if (planetObj.has("decimal")) {
								planet.decimal = planetObj.optString("decimal").toFloat()
							}
							planet.guiding = planetObj.optString("guiding")
							planet.angle = planetObj.optString("angle").toFloat()
							val positionsBean = AstroEntity.Planet.PlanetPositionBean()
							val positionObj = planetObj.optJSONObject("position")
							if (positionObj != null) {
								positionsBean.x = positionObj.optString("x").toFloat()
								positionsBean.y = positionObj.optString("y").toFloat()
								planet.position = positionsBean
							}
							val extendPositionsBean = AstroEntity.Planet.ExtendPositionBean()
							val extendPositionsObj = planetObj.optJSONObject("extend_position")
							if (extendPositionsObj != null) {
								extendPositionsBean.x = extendPositionsObj.optString("x").toFloat()
								extendPositionsBean.y = extendPositionsObj.optString("y").toFloat()
								planet.extend_position = extendPositionsBean
							}
							val showPositionsBean = AstroEntity.Planet.ShowPositionBean()
							val showPositionsObj = planetObj.optJSONObject("show_position")
							if (showPositionsObj != null) {
								showPositionsBean.x = showPositionsObj.optString("x").toFloat()
								showPositionsBean.y = showPositionsObj.optString("y").toFloat()
								showPositionsBean.text = showPositionsObj.optString("text")
								showPositionsBean.color = showPositionsObj.optString("color")
								showPositionsBean.symbol = showPositionsObj.optString("symbol")
								planet.show_position = showPositionsBean
							}
							if (planetObj.has("show_position_more")) {
								val morePositionsArray = planetObj.optJSONArray("show_position_more")
								if (morePositionsArray != null) {
									val morePositionsList = ArrayList<AstroEntity.Planet.ShowPositionBean>()
									val showPositionsSize = morePositionsArray.length()
									if (showPositionsSize > 0) {
										for (j in 0 until showPositionsSize) {
											val morePositionsObj = morePositionsArray.optJSONObject(j)
											if (morePositionsObj != null) {
												val morePositionsBean = AstroEntity.Planet.ShowPositionBean()
												morePositionsBean.x = morePositionsObj.optString("x").toFloat()
												morePositionsBean.y = morePositionsObj.optString("y").toFloat()
												morePositionsBean.text = morePositionsObj.optString("text")
												morePositionsBean.color = morePositionsObj.optString("color")
												morePositionsBean.symbol = morePositionsObj.optString("symbol")
												morePositionsList.add(morePositionsBean)
											}
										}
									}
									planet.show_position_more = morePositionsList
								}
							}
							secPlanets.add(planet)
						}
					}
				}
				entity.sec_planets = secPlanets
			}
		}
		//houses list
		val housesArray = jsonObject.optJSONArray("houses")
		if (housesArray != null) {
			val houses = ArrayList<AstroEntity.House>()
			val size = housesArray.length()
			if (size > 0) {
				for (i in 0 until size) {
					val house = AstroEntity.House()
					val houseObj = housesArray.optJSONObject(i)
					// Unlike the planet lists, every houses element must be an object. For a
					// non-object element, optJSONObject returns null and the !! throws
					// NullPointerException, ending the parse.
					house.id = houseObj!!.optInt("id")
					house.name = houseObj.optString("name")
					house.sign_name = houseObj.optString("sign_name")
					house.sign_name_cn = houseObj.optString("sign_name_cn")
					house.sign_degree = houseObj.optString("sign_degree")
					house.master_plant = houseObj.optString("master_plant")
					house.master_plant_cn = houseObj.optString("master_plant_cn")
					// degree, decimal and angle are all required floats for a house, including
					// decimal, which is optional for planets. master_plant_house falls back to 0
					// through optInt.
					house.degree = houseObj.optString("degree").toFloat()
					house.decimal = houseObj.optString("decimal").toFloat()
					house.angle = houseObj.optString("angle").toFloat()
					house.master_plant_house = houseObj.optInt("master_plant_house")
					//houseIn_position
					val houseInObj = houseObj.optJSONObject("houseIn_position")
					// houseIn_position and houseOut_position are attached only when present as
					// objects.
					val houseInPositionBean = AstroEntity.House.HouseInPositionBean()
					if (houseInObj != null) {
						houseInPositionBean.x = houseInObj.optString("x").toFloat()
						houseInPositionBean.y = houseInObj.optString("y").toFloat()
						house.houseIn_position = houseInPositionBean
					}
					//houseOut_position
					val houseOutObj = houseObj.optJSONObject("houseOut_position")
					val houseOutPositionBean = AstroEntity.House.HouseOutPositionBean()
					if (houseOutObj != null) {
						houseOutPositionBean.x = houseOutObj.optString("x").toFloat()
						houseOutPositionBean.y = houseOutObj.optString("y").toFloat()
						house.houseOut_position = houseOutPositionBean
					}
					//show_position
					val showPositionObj = houseObj.optJSONObject("show_position")
					// A house's show_position fills x, y, text and color but not symbol. The
					// sign_text_position entries below share this bean type and do fill symbol.
					val showPositionBean = AstroEntity.House.ShowPositionBean()
					if (showPositionObj != null) {
						showPositionBean.x = showPositionObj.optString("x").toFloat()
						showPositionBean.y = showPositionObj.optString("y").toFloat()
						showPositionBean.text = showPositionObj.optString("text")
						showPositionBean.color = showPositionObj.optString("color")
						house.show_position = showPositionBean
					}
					//sign_position
					if (houseObj.has("sign_position")) {
						val signPositionObj = houseObj.optJSONObject("sign_position")
						if (signPositionObj != null) {
							// sign_position reuses HouseOutPositionBean, since it carries only an
							// x and y pair.
							val signPositionBean = AstroEntity.House.HouseOutPositionBean()
							signPositionBean.x = signPositionObj.optString("x").toFloat()
							signPositionBean.y = signPositionObj.optString("y").toFloat()
							house.sign_position = signPositionBean
						}
					}
					//sign_text_position
					if (houseObj.has("sign_text_position")) {
						// sign_text_position is a list. Non-object elements are skipped, and an
						// empty array yields an empty list.
						val signTextPositionArray = houseObj.optJSONArray("sign_text_position")
						if (signTextPositionArray != null) {
							val signTextPositions = ArrayList<AstroEntity.House.ShowPositionBean>()
							val signTextSize = signTextPositionArray.length()
							if (signTextSize > 0) {
								for (j in 0 until signTextSize) {
									val signTextObj = signTextPositionArray.optJSONObject(j)
									if (signTextObj != null) {
										val signTextBean = AstroEntity.House.ShowPositionBean()
										signTextBean.x = signTextObj.optString("x").toFloat()
										signTextBean.y = signTextObj.optString("y").toFloat()
										signTextBean.text = signTextObj.optString("text")
										signTextBean.color = signTextObj.optString("color")
										signTextBean.symbol = signTextObj.optString("symbol")
										signTextPositions.add(signTextBean)
									}
								}
							}
							house.sign_text_position = signTextPositions
						}
					}
					// Every element is added, so houses keep one entry per array element, in array
					// order.
					houses.add(house)
				}
			}
			entity.houses = houses
		}
		//sign list
		if (jsonObject.has("sign")) {
			val signArray = jsonObject.optJSONArray("sign")
			if (signArray != null) {
				val signs = ArrayList<AstroEntity.Sign>()
				val size = signArray.length()
				if (size > 0) {
					for (i in 0 until size) {
						val sign = AstroEntity.Sign()
						// Every sign element must be an object. optJSONObject yields null for
						// anything else, and calling optInt on it throws NullPointerException.
						val signObj = signArray.optJSONObject(i)
						sign.id = signObj.optInt("id")
						sign.name = signObj.optString("name")
						// Once position is present, its x1, x2, y1, y2 and angle are all required
						// floats.
						val positionObj = signObj.optJSONObject("position")
						if (positionObj != null) {
							val signPositionBean = AstroEntity.Sign.SignPosition()
							signPositionBean.x1 = positionObj.optString("x1").toFloat()
							signPositionBean.x2 = positionObj.optString("x2").toFloat()
							signPositionBean.y1 = positionObj.optString("y1").toFloat()
							signPositionBean.y2 = positionObj.optString("y2").toFloat()
							signPositionBean.angle = positionObj.optString("angle").toFloat()
							sign.position = signPositionBean
						}
						// position_planet and position_sign each carry a point plus text, color
						// and symbol. Either one is left unset when its key is absent.
						val planetPositionObj = signObj.optJSONObject("position_planet")
						if (planetPositionObj != null) {
							val planetPositionBean = AstroEntity.Sign.PlanetPosition()
							planetPositionBean.x = planetPositionObj.optString("x").toFloat()
							planetPositionBean.y = planetPositionObj.optString("y").toFloat()
							planetPositionBean.text = planetPositionObj.optString("text")
							planetPositionBean.color = planetPositionObj.optString("color")
							planetPositionBean.symbol = planetPositionObj.optString("symbol")
							sign.position_planet = planetPositionBean
						}
						val signPositionObj = signObj.optJSONObject("position_sign")
						if (signPositionObj != null) {
							val positionSignBean = AstroEntity.Sign.PositionSign()
							positionSignBean.x = signPositionObj.optString("x").toFloat()
							positionSignBean.y = signPositionObj.optString("y").toFloat()
							positionSignBean.text = signPositionObj.optString("text")
							positionSignBean.color = signPositionObj.optString("color")
							positionSignBean.symbol = signPositionObj.optString("symbol")
							sign.position_sign = positionSignBean
						}
						signs.add(sign)
					}
				}
				entity.sign = signs
			}
		}
		//planetsLine list
		val planetLineArray = jsonObject.optJSONArray("planetsLine")
		if (planetLineArray != null) {
			val planetsLines = ArrayList<AstroEntity.PlanetsLine>()
			val size = planetLineArray.length()
			if (size > 0) {
				for (i in 0 until size) {
					val bean = AstroEntity.PlanetsLine()
					val obj = planetLineArray.optJSONObject(i)
					bean.color = obj.optString("color")
					// solid is read as an integer and is 0 when absent or non-numeric.
					bean.solid =obj.optInt("solid")
					bean.name = obj.optString("name")
					// absAngle is optional. When present, it must parse as a float.
					if (obj.has("absAngle")) {
						bean.absAngle = obj.optString("absAngle").toFloat()
					}
					//planetA
					val planetAObj = obj.optJSONObject("planetA")
					if (planetAObj != null) {
						val planetABean = AstroEntity.PlanetsLine.PlanetABean()
						planetABean.x = planetAObj.optString("x").toFloat()
						planetABean.y = planetAObj.optString("y").toFloat()
						bean.planetA = planetABean
					}
					//planetB
					val planetBObj = obj.optJSONObject("planetB")
					if (planetBObj != null) {
						val planetBBean = AstroEntity.PlanetsLine.PlanetBBean()
						planetBBean.x = planetBObj.optString("x").toFloat()
						planetBBean.y = planetBObj.optString("y").toFloat()
						bean.planetB = planetBBean
					}
					//planets_ids
					val idsArray = obj.optJSONArray("planets_ids")
					if (idsArray != null) {
						val ids = ArrayList<Int>()
						val idsSize = idsArray.length()
						if (idsSize > 0) {
							for (j in 0 until idsSize) {
								ids.add(idsArray.optInt(j))
							}
						}
						bean.planets_ids = ids
					}
					planetsLines.add(bean)
				}
			}
			entity.planetsLine = planetsLines
		}
	
		//outCircle list
		if (jsonObject.has("outCircle")) {
			val outCircleArray = jsonObject.optJSONArray("outCircle")
			if (outCircleArray != null) {
				val outCircles = ArrayList<AstroEntity.OutCircle>()
				val size = outCircleArray.length()
				if (size > 0) {
					for (i in 0 until size) {
						val outCircle = AstroEntity.OutCircle()
						// Each outCircle element must be an object with numeric x1, x2, y1 and y2,
						// or the parse fails.
						val circleObj = outCircleArray.optJSONObject(i)
						outCircle.x1 = circleObj.optString("x1").toFloat()
						outCircle.x2 = circleObj.optString("x2").toFloat()
						outCircle.y1 = circleObj.optString("y1").toFloat()
						outCircle.y2 = circleObj.optString("y2").toFloat()
						outCircles.add(outCircle)
					}
				}
				entity.outCircle = outCircles
			}
		}
		//aspects list
		val aspectsArray = jsonObject.optJSONArray("aspects")
		if (aspectsArray != null) {
			val aspects = ArrayList<AstroEntity.Aspect>()
			val size = aspectsArray.length()
			if (size > 0) {
				for (i in 0 until size) {
					val aspect = AstroEntity.Aspect()
					val obj = aspectsArray.optJSONObject(i)
					aspect.name = obj.optString("name")
					//planetA
					val planetAObj = obj.optJSONObject("planetA")
					val planetABean = AstroEntity.Aspect.PlanetA()
					// The id is stored as text even when the response sends a number, because
					// optString renders 4 as "4".
					planetABean.id = planetAObj.optString("id")
					aspect.planetA = planetABean
					//planetB
					val planetBObj = obj.optJSONObject("planetB")
					val planetBBean = AstroEntity.Aspect.PlanetB()
					planetBBean.id = planetBObj.optString("id")
					aspect.planetB = planetBBean
					aspects.add(aspect)
				}
			}
			entity.aspects = aspects
		}
		//mark list
		if (jsonObject.has("mark")) {
			val markList = jsonObject.optJSONArray("mark")
			if (markList != null) {
				val mark = ArrayList<AstroEntity.Mark>()
				val size = markList.length()
				if (size > 0) {
					for (i in 0 until size) {
						// getJSONObject throws JSONException when the element is not an object, so
						// every mark element must be an object for the parse to finish.
						val bean: JSONObject? = markList.getJSONObject(i)
						if (bean != null) {
							val markBean = AstroEntity.Mark()
							markBean.color = bean.optString("color")
							// The line endpoints x1, y1, x2 and y2 are required floats. color
							// falls back to optString's default when absent.
							markBean.x1 = bean.optString("x1").toFloat()
							markBean.y1 = bean.optString("y1").toFloat()
							markBean.x2 = bean.optString("x2").toFloat()
							markBean.y2 = bean.optString("y2").toFloat()
							mark.add(markBean)
						}
					}
				}
				// Assigned even when the array is empty, just like the other list sections.
				entity.mark = mark
			}
		}


		// The entity is wrapped only after every section has been read. Any exception thrown above
		// escapes parse, and no AstroResult is returned.
		astroResult.astro = entity

		return astroResult
	}

}
