package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.AstroResult
import com.evlarix.astrolabe.entity.AstroEntity
import j.b.c_2

/**
 * Builds an AstroResult from one chart response. Each top-level section is handled on its own, and
 * a section that is absent leaves the matching AstroEntity field at its default.
 */
class AstroEntityParser : ResponseParser<AstroResult>() {

	/**
	 * Nothing here catches an exception, so a failure while reading any one field ends the whole
	 * parse and no partial result is returned.
	 */
	override fun parse(json: String): AstroResult {
		val astroResult = AstroResult()
		val entity = AstroEntity()

		val jsonObject = c_2(json)
		//params
		val params = jsonObject.x("params")
		if (params != null) {
			// paramsBean is attached only when "params" is present; otherwise entity.params keeps
			// its default.
			val paramsBean = AstroEntity.RadiusBean()
			if (params.j("name")) {
				paramsBean.name = params.A("name")
			}
			if (params.j("main_name")) {
				paramsBean.main_name = params.A("main_name")
			}
			if (params.j("sec_name")) {
				paramsBean.sec_name = params.A("sec_name")
			}
			if (params.j("sex")) {
				paramsBean.sex = params.A("sex")
			}
			if (params.j("main_sex")) {
				paramsBean.main_sex = params.A("main_sex")
			}
			if (params.j("sec_sex")) {
				paramsBean.sec_sex = params.A("sec_sex")
			}
			if (params.j("date")) {
				paramsBean.date = params.A("date")
			}
			if (params.j("main_date")) {
				paramsBean.main_date = params.A("main_date")
			}
			if (params.j("sec_date")) {
				paramsBean.sec_date = params.A("sec_date")
			}
			// radius, unlike the optional radii around it, is read without the key test, so every
			// response is expected to carry it.
			paramsBean.radius = params.A("radius").toFloat()
			if (params.j("lng")) {
				paramsBean.lng = params.A("lng")
			}
			if (params.j("main_lng")) {
				paramsBean.main_lng = params.A("main_lng")
			}
			if (params.j("sec_lng")) {
				paramsBean.sec_lng = params.A("sec_lng")
			}
			if (params.j("lat")) {
				paramsBean.lat = params.A("lat")
			}
			if (params.j("main_lat")) {
				paramsBean.main_lat = params.A("main_lat")
			}
			if (params.j("sec_lat")) {
				paramsBean.sec_lat = params.A("sec_lat")
			}
			// Like radius, maxRadius has no key test and must always be present.
			paramsBean.maxRadius = params.A("maxRadius").toFloat()
			if (params.j("planetsRadius")) {
				paramsBean.planetsRadius = params.A("planetsRadius").toFloat()
			}
			if (params.j("mainPlanetsRadius")) {
				paramsBean.mainPlanetsRadius = params.A("mainPlanetsRadius").toFloat()
			}
			if (params.j("secPlanetsRadius")) {
				paramsBean.secPlanetsRadius = params.A("secPlanetsRadius").toFloat()
			}
			if (params.j("planetsExtendRadius")) {
				paramsBean.planetsExtendRadius = params.A("planetsExtendRadius").toFloat()
			}
			if (params.j("mainPlanetsExtendRadius")) {
				paramsBean.mainPlanetsExtendRadius = params.A("mainPlanetsExtendRadius").toFloat()
			}
			if (params.j("secPlanetsExtendRadius")) {
				paramsBean.secPlanetsExtendRadius = params.A("secPlanetsExtendRadius").toFloat()
			}
			if (params.j("planetsTextRadius")) {
				paramsBean.planetsTextRadius = params.A("planetsTextRadius").toFloat()
			}
			if (params.j("mainPanetsTextRadius")) {
				paramsBean.mainPanetsTextRadius = params.A("mainPanetsTextRadius").toFloat()
			}
			if (params.j("secPlanetsTextRadius")) {
				paramsBean.secPlanetsTextRadius = params.A("secPlanetsTextRadius").toFloat()
			}
			if (params.j("houseInRadius")) {
				paramsBean.houseInRadius = params.A("houseInRadius").toFloat()
			}
			if (params.j("houseTextRadius")) {
				paramsBean.houseTextRadius = params.A("houseTextRadius").toFloat()
			}
			if (params.j("houseOutRadius")) {
				paramsBean.houseOutRadius = params.A("houseOutRadius").toFloat()
			}
			if (params.j("signRadius")) {
				paramsBean.signRadius = params.A("signRadius").toFloat()
			}
			if (params.j("signTextRadius")) {
				paramsBean.signTextRadius = params.A("signTextRadius").toFloat()
			}
			if (params.j("houseSignRadius")) {
				paramsBean.houseSignRadius = params.A("houseSignRadius").toFloat()
			}
			if (params.j("houseSignTextRadius")) {
				paramsBean.houseSignTextRadius = params.A("houseSignTextRadius").toFloat()
			}
			if (params.j("cutPlanetRadius")) {
				paramsBean.cutPlanetRadius = params.A("cutPlanetRadius").toFloat()
			}
			//astroSetting
			if (params.j("astroSetting")) {
				// The list is attached only when the array itself is present. An empty array gives
				// an empty list, not the default, so callers can tell "none sent" from "sent
				// empty".
				val astroSetting = ArrayList<AstroEntity.RadiusBean.AstroSetting>()
				val astroSettingsArray = params.w("astroSetting")
				if (astroSettingsArray != null) {
					val size = astroSettingsArray.j()
					if (size > 0) {
						for (i in 0 until size) {
							val settingsObj = astroSettingsArray.q(i)
							// Null entries are dropped, so an index into astroSetting may not
							// match the same index in the response array.
							if (settingsObj != null) {
								val setting = AstroEntity.RadiusBean.AstroSetting()
								// title, planetSector, the house fields, signSector,
								// signHouseLine, signSide and circleCenterSector are read with no
								// key test; only planetLine, planetSide and signLine are optional
								// per entry.
								setting.title = settingsObj.A("title")
								if (settingsObj.j("planetLine")) {
									setting.planetLine = settingsObj.A("planetLine")
								}
								if (settingsObj.j("planetSide")) {
									setting.planetSide = settingsObj.A("planetSide")
								}
								setting.planetSector = settingsObj.A("planetSector")
								setting.houseLine = settingsObj.A("houseLine")
								setting.houseSide = settingsObj.A("houseSide")
								setting.houseSector = settingsObj.A("houseSector")
								if (settingsObj.j("signLine")) {
									setting.signLine = settingsObj.A("signLine")
								}
								setting.signSector = settingsObj.A("signSector")
								setting.signHouseLine = settingsObj.A("signHouseLine")
								setting.signSide = settingsObj.A("signSide")
								setting.circleCenterSector = settingsObj.A("circleCenterSector")
								astroSetting.add(setting)
							}
						}
					}
					paramsBean.astroSetting = astroSetting
				}
			}
			entity.params = paramsBean
		}
		//planets list
		if (jsonObject.j("planets")) {
			// A "planets" key holding an empty array yields an empty list. An absent key leaves
			// entity.planets at its default.
			val planetsArray = jsonObject.w("planets")
			if (planetsArray != null) {
				val planets = ArrayList<AstroEntity.Planet>()
				val size = planetsArray.j()
				if (size > 0) {
					for (i in 0 until size) {
						// The Planet is created before the null check, but only non-null entries
						// are added. The list can therefore be shorter than the array, and later
						// planets shift down by one index for each skipped entry.
						val planet = AstroEntity.Planet()
						val planetObj = planetsArray.q(i)
						if (planetObj != null) {
							// The same per-planet mapping is repeated for main_planets and
							// sec_planets. A field added or renamed here is not picked up by those
							// two lists unless it is changed there too.
							planet.id = planetObj.u("id")
							planet.name = planetObj.A("name")
							planet.name_cn = planetObj.A("name_cn")
							planet.sign = planetObj.u("sign")
							planet.sign_name = planetObj.A("sign_name")
							planet.sign_name_cn = planetObj.A("sign_name_cn")
							planet.sign_degree = planetObj.A("sign_degree")
							planet.house = planetObj.u("house")
							planet.degree = planetObj.A("degree").toFloat()
							// decimal is the only optional number in a planet; degree and angle
							// around it are read unconditionally.
							if (planetObj.j("decimal")) {
								planet.decimal = planetObj.A("decimal").toFloat()
							}
							planet.guiding = planetObj.A("guiding")
							planet.angle = planetObj.A("angle").toFloat()
							// Each position bean is attached only when its object is present;
							// otherwise the planet keeps its default for that field.
							val positionsBean = AstroEntity.Planet.PlanetPositionBean()
							val positionObj = planetObj.x("position")
							if (positionObj != null) {
								positionsBean.x = positionObj.A("x").toFloat()
								positionsBean.y = positionObj.A("y").toFloat()
								planet.position = positionsBean
							}
							val extendPositionsBean = AstroEntity.Planet.ExtendPositionBean()
							// In this loop extend_position and show_position pass the key test
							// before the null check. The main_planets and sec_planets loops use
							// the null check alone.
							if (planetObj.j("extend_position")) {
								val extendPositionsObj = planetObj.x("extend_position")
								if (extendPositionsObj != null) {
									extendPositionsBean.x = extendPositionsObj.A("x").toFloat()
									extendPositionsBean.y = extendPositionsObj.A("y").toFloat()
									planet.extend_position = extendPositionsBean
								}
							}
							val showPositionsBean = AstroEntity.Planet.ShowPositionBean()
							if (planetObj.j("show_position")) {
								val showPositionsObj = planetObj.x("show_position")
								if (showPositionsObj != null) {
									showPositionsBean.x = showPositionsObj.A("x").toFloat()
									showPositionsBean.y = showPositionsObj.A("y").toFloat()
									showPositionsBean.text = showPositionsObj.A("text")
									showPositionsBean.color = showPositionsObj.A("color")
									showPositionsBean.symbol = showPositionsObj.A("symbol")
									planet.show_position = showPositionsBean
								}
							}
							if (planetObj.j("show_position_more")) {
								val morePositionsArray = planetObj.w("show_position_more")
								if (morePositionsArray != null) {
									// Same rule as astroSetting: a present array becomes a list,
									// possibly empty, and null entries are skipped.
									val morePositionsList = ArrayList<AstroEntity.Planet.ShowPositionBean>()
									val showPositionsSize = morePositionsArray.j()
									if (showPositionsSize > 0) {
										for (j in 0 until showPositionsSize) {
											val morePositionsObj = morePositionsArray.q(j)
											if (morePositionsObj != null) {
												val morePositionsBean = AstroEntity.Planet.ShowPositionBean()
												morePositionsBean.x = morePositionsObj.A("x").toFloat()
												morePositionsBean.y = morePositionsObj.A("y").toFloat()
												morePositionsBean.text = morePositionsObj.A("text")
												morePositionsBean.color = morePositionsObj.A("color")
												morePositionsBean.symbol = morePositionsObj.A("symbol")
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
				entity.planets = planets
			}
		}
		//main_planets
		if (jsonObject.j("main_planets")) {
			val mainPlanetsArray = jsonObject.w("main_planets")
			if (mainPlanetsArray != null) {
				val mainPlanets = ArrayList<AstroEntity.Planet>()
				// Apart from the missing key tests on extend_position and show_position, each
				// entry is read exactly as in the planets loop.
				val size = mainPlanetsArray.j()
				if (size > 0) {
					for (i in 0 until size) {
						val planet = AstroEntity.Planet()
						val planetObj = mainPlanetsArray.q(i)
						if (planetObj != null) {
							planet.id = planetObj.u("id")
							planet.name = planetObj.A("name")
							planet.name_cn = planetObj.A("name_cn")
							planet.sign = planetObj.u("sign")
							planet.sign_name = planetObj.A("sign_name")
							planet.sign_name_cn = planetObj.A("sign_name_cn")
							planet.sign_degree = planetObj.A("sign_degree")
							planet.house = planetObj.u("house")
							planet.degree = planetObj.A("degree").toFloat()
							if (planetObj.j("decimal")) {
								planet.decimal = planetObj.A("decimal").toFloat()
							}
							planet.guiding = planetObj.A("guiding")
							planet.angle = planetObj.A("angle").toFloat()
							val positionsBean = AstroEntity.Planet.PlanetPositionBean()
							val positionObj = planetObj.x("position")
							if (positionObj != null) {
								positionsBean.x = positionObj.A("x").toFloat()
								positionsBean.y = positionObj.A("y").toFloat()
								planet.position = positionsBean
							}
							val extendPositionsBean = AstroEntity.Planet.ExtendPositionBean()
							val extendPositionsObj = planetObj.x("extend_position")
							if (extendPositionsObj != null) {
								extendPositionsBean.x = extendPositionsObj.A("x").toFloat()
								extendPositionsBean.y = extendPositionsObj.A("y").toFloat()
								planet.extend_position = extendPositionsBean
							}
							val showPositionsBean = AstroEntity.Planet.ShowPositionBean()
							val showPositionsObj = planetObj.x("show_position")
							if (showPositionsObj != null) {
								showPositionsBean.x = showPositionsObj.A("x").toFloat()
								showPositionsBean.y = showPositionsObj.A("y").toFloat()
								showPositionsBean.text = showPositionsObj.A("text")
								showPositionsBean.color = showPositionsObj.A("color")
								showPositionsBean.symbol = showPositionsObj.A("symbol")
								planet.show_position = showPositionsBean
							}
							if (planetObj.j("show_position_more")) {
								val morePositionsArray = planetObj.w("show_position_more")
								if (morePositionsArray != null) {
									val morePositionsList = ArrayList<AstroEntity.Planet.ShowPositionBean>()
									val showPositionsSize = morePositionsArray.j()
									if (showPositionsSize > 0) {
										for (j in 0 until showPositionsSize) {
											val morePositionsObj = morePositionsArray.q(j)
											if (morePositionsObj != null) {
												val morePositionsBean = AstroEntity.Planet.ShowPositionBean()
												morePositionsBean.x = morePositionsObj.A("x").toFloat()
												morePositionsBean.y = morePositionsObj.A("y").toFloat()
												morePositionsBean.text = morePositionsObj.A("text")
												morePositionsBean.color = morePositionsObj.A("color")
												morePositionsBean.symbol = morePositionsObj.A("symbol")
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
		if (jsonObject.j("sec_planets")) {
			val secPlanetsArray = jsonObject.w("sec_planets")
			if (secPlanetsArray != null) {
				val secPlanets = ArrayList<AstroEntity.Planet>()
				// Apart from the missing key tests on extend_position and show_position, each
				// entry is read exactly as in the planets loop.
				val size = secPlanetsArray.j()
				if (size > 0) {
					for (i in 0 until size) {
						val planet = AstroEntity.Planet()
						val planetObj = secPlanetsArray.q(i)
						if (planetObj != null) {
							planet.id = planetObj.u("id")
							planet.name = planetObj.A("name")
							planet.name_cn = planetObj.A("name_cn")
							planet.sign = planetObj.u("sign")
							planet.sign_name = planetObj.A("sign_name")
							planet.sign_name_cn = planetObj.A("sign_name_cn")
							planet.sign_degree = planetObj.A("sign_degree")
							planet.house = planetObj.u("house")
							planet.degree = planetObj.A("degree").toFloat()
							if (planetObj.j("decimal")) {
								planet.decimal = planetObj.A("decimal").toFloat()
							}
							planet.guiding = planetObj.A("guiding")
							planet.angle = planetObj.A("angle").toFloat()
							val positionsBean = AstroEntity.Planet.PlanetPositionBean()
							val positionObj = planetObj.x("position")
							if (positionObj != null) {
								positionsBean.x = positionObj.A("x").toFloat()
								positionsBean.y = positionObj.A("y").toFloat()
								planet.position = positionsBean
							}
							val extendPositionsBean = AstroEntity.Planet.ExtendPositionBean()
							val extendPositionsObj = planetObj.x("extend_position")
							if (extendPositionsObj != null) {
								extendPositionsBean.x = extendPositionsObj.A("x").toFloat()
								extendPositionsBean.y = extendPositionsObj.A("y").toFloat()
								planet.extend_position = extendPositionsBean
							}
							val showPositionsBean = AstroEntity.Planet.ShowPositionBean()
							val showPositionsObj = planetObj.x("show_position")
							if (showPositionsObj != null) {
								showPositionsBean.x = showPositionsObj.A("x").toFloat()
								showPositionsBean.y = showPositionsObj.A("y").toFloat()
								showPositionsBean.text = showPositionsObj.A("text")
								showPositionsBean.color = showPositionsObj.A("color")
								showPositionsBean.symbol = showPositionsObj.A("symbol")
								planet.show_position = showPositionsBean
							}
							if (planetObj.j("show_position_more")) {
								val morePositionsArray = planetObj.w("show_position_more")
								if (morePositionsArray != null) {
									val morePositionsList = ArrayList<AstroEntity.Planet.ShowPositionBean>()
									val showPositionsSize = morePositionsArray.j()
									if (showPositionsSize > 0) {
										for (j in 0 until showPositionsSize) {
											val morePositionsObj = morePositionsArray.q(j)
											if (morePositionsObj != null) {
												val morePositionsBean = AstroEntity.Planet.ShowPositionBean()
												morePositionsBean.x = morePositionsObj.A("x").toFloat()
												morePositionsBean.y = morePositionsObj.A("y").toFloat()
												morePositionsBean.text = morePositionsObj.A("text")
												morePositionsBean.color = morePositionsObj.A("color")
												morePositionsBean.symbol = morePositionsObj.A("symbol")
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
		val housesArray = jsonObject.w("houses")
		// houses has no key test, unlike planets and sign; only the null check decides whether
		// entity.houses is set.
		if (housesArray != null) {
			val houses = ArrayList<AstroEntity.House>()
			val size = housesArray.j()
			if (size > 0) {
				for (i in 0 until size) {
					val house = AstroEntity.House()
					val houseObj = housesArray.q(i)
					// Every house entry must be an object. The !! throws NullPointerException on a
					// null entry and ends the parse, whereas the planet loops would skip that
					// entry.
					house.id = houseObj!!.u("id")
					house.name = houseObj.A("name")
					house.sign_name = houseObj.A("sign_name")
					house.sign_name_cn = houseObj.A("sign_name_cn")
					house.sign_degree = houseObj.A("sign_degree")
					house.master_plant = houseObj.A("master_plant")
					house.master_plant_cn = houseObj.A("master_plant_cn")
					house.degree = houseObj.A("degree").toFloat()
					// For houses, decimal is read unconditionally, unlike for planets where it is
					// optional.
					house.decimal = houseObj.A("decimal").toFloat()
					house.angle = houseObj.A("angle").toFloat()
					house.master_plant_house = houseObj.u("master_plant_house")
					//houseIn_position
					val houseInObj = houseObj.x("houseIn_position")
					val houseInPositionBean = AstroEntity.House.HouseInPositionBean()
					if (houseInObj != null) {
						houseInPositionBean.x = houseInObj.A("x").toFloat()
						houseInPositionBean.y = houseInObj.A("y").toFloat()
						house.houseIn_position = houseInPositionBean
					}
					//houseOut_position
					val houseOutObj = houseObj.x("houseOut_position")
					val houseOutPositionBean = AstroEntity.House.HouseOutPositionBean()
					if (houseOutObj != null) {
						houseOutPositionBean.x = houseOutObj.A("x").toFloat()
						houseOutPositionBean.y = houseOutObj.A("y").toFloat()
						house.houseOut_position = houseOutPositionBean
					}
					//show_position
					val showPositionObj = houseObj.x("show_position")
					val showPositionBean = AstroEntity.House.ShowPositionBean()
					if (showPositionObj != null) {
						showPositionBean.x = showPositionObj.A("x").toFloat()
						showPositionBean.y = showPositionObj.A("y").toFloat()
						showPositionBean.text = showPositionObj.A("text")
						showPositionBean.color = showPositionObj.A("color")
						house.show_position = showPositionBean
					}
					//sign_position
					if (houseObj.j("sign_position")) {
						val signPositionObj = houseObj.x("sign_position")
						if (signPositionObj != null) {
							val signPositionBean = AstroEntity.House.HouseOutPositionBean()
							signPositionBean.x = signPositionObj.A("x").toFloat()
							signPositionBean.y = signPositionObj.A("y").toFloat()
							house.sign_position = signPositionBean
						}
					}
					//sign_text_position
					if (houseObj.j("sign_text_position")) {
						val signTextPositionArray = houseObj.w("sign_text_position")
						if (signTextPositionArray != null) {
							// Entries here also carry symbol, which a house's own show_position
							// does not read.
							val signTextPositions = ArrayList<AstroEntity.House.ShowPositionBean>()
							val signTextSize = signTextPositionArray.j()
							if (signTextSize > 0) {
								for (j in 0 until signTextSize) {
									val signTextObj = signTextPositionArray.q(j)
									if (signTextObj != null) {
										val signTextBean = AstroEntity.House.ShowPositionBean()
										signTextBean.x = signTextObj.A("x").toFloat()
										signTextBean.y = signTextObj.A("y").toFloat()
										signTextBean.text = signTextObj.A("text")
										signTextBean.color = signTextObj.A("color")
										signTextBean.symbol = signTextObj.A("symbol")
										signTextPositions.add(signTextBean)
									}
								}
							}
							// As with the other lists, a present array gives a list, possibly
							// empty, and null entries are left out.
							house.sign_text_position = signTextPositions
						}
					}
					houses.add(house)
				}
			}
			entity.houses = houses
		}
		//sign list
		if (jsonObject.j("sign")) {
			val signArray = jsonObject.w("sign")
			if (signArray != null) {
				val signs = ArrayList<AstroEntity.Sign>()
				val size = signArray.j()
				if (size > 0) {
					for (i in 0 until size) {
						val sign = AstroEntity.Sign()
						val signObj = signArray.q(i)
						// Sign entries are used without a null check, so each element of "sign" is
						// expected to be an object.
						sign.id = signObj.u("id")
						sign.name = signObj.A("name")
						val positionObj = signObj.x("position")
						if (positionObj != null) {
							val signPositionBean = AstroEntity.Sign.SignPosition()
							signPositionBean.x1 = positionObj.A("x1").toFloat()
							signPositionBean.x2 = positionObj.A("x2").toFloat()
							signPositionBean.y1 = positionObj.A("y1").toFloat()
							signPositionBean.y2 = positionObj.A("y2").toFloat()
							signPositionBean.angle = positionObj.A("angle").toFloat()
							// Signs use two x/y pairs plus an angle for position, unlike the
							// single x/y of planets and houses.
							sign.position = signPositionBean
						}
						val planetPositionObj = signObj.x("position_planet")
						if (planetPositionObj != null) {
							val planetPositionBean = AstroEntity.Sign.PlanetPosition()
							planetPositionBean.x = planetPositionObj.A("x").toFloat()
							planetPositionBean.y = planetPositionObj.A("y").toFloat()
							planetPositionBean.text = planetPositionObj.A("text")
							planetPositionBean.color = planetPositionObj.A("color")
							planetPositionBean.symbol = planetPositionObj.A("symbol")
							sign.position_planet = planetPositionBean
						}
						val signPositionObj = signObj.x("position_sign")
						if (signPositionObj != null) {
							val positionSignBean = AstroEntity.Sign.PositionSign()
							positionSignBean.x = signPositionObj.A("x").toFloat()
							positionSignBean.y = signPositionObj.A("y").toFloat()
							positionSignBean.text = signPositionObj.A("text")
							positionSignBean.color = signPositionObj.A("color")
							positionSignBean.symbol = signPositionObj.A("symbol")
							sign.position_sign = positionSignBean
						}
						signs.add(sign)
					}
				}
				entity.sign = signs
			}
		}
		//planetsLine list
		val planetLineArray = jsonObject.w("planetsLine")
		// Like houses, planetsLine is checked only for null, with no key test.
		if (planetLineArray != null) {
			val planetsLines = ArrayList<AstroEntity.PlanetsLine>()
			val size = planetLineArray.j()
			if (size > 0) {
				for (i in 0 until size) {
					val bean = AstroEntity.PlanetsLine()
					val obj = planetLineArray.q(i)
					// Line entries are used without a null check; color, solid and name are always
					// read, and only absAngle is optional.
					bean.color = obj.A("color")
					bean.solid =obj.u("solid")
					bean.name = obj.A("name")
					if (obj.j("absAngle")) {
						bean.absAngle = obj.A("absAngle").toFloat()
					}
					//planetA
					val planetAObj = obj.x("planetA")
					if (planetAObj != null) {
						val planetABean = AstroEntity.PlanetsLine.PlanetABean()
						planetABean.x = planetAObj.A("x").toFloat()
						planetABean.y = planetAObj.A("y").toFloat()
						bean.planetA = planetABean
					}
					//planetB
					val planetBObj = obj.x("planetB")
					if (planetBObj != null) {
						val planetBBean = AstroEntity.PlanetsLine.PlanetBBean()
						planetBBean.x = planetBObj.A("x").toFloat()
						planetBBean.y = planetBObj.A("y").toFloat()
						bean.planetB = planetBBean
					}
					//planets_ids
					val idsArray = obj.w("planets_ids")
					// ids keep the order of the response array, and duplicates are not removed.
					if (idsArray != null) {
						val ids = ArrayList<Int>()
						val idsSize = idsArray.j()
						if (idsSize > 0) {
							for (j in 0 until idsSize) {
								ids.add(idsArray.n(j))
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
		if (jsonObject.j("outCircle")) {
			val outCircleArray = jsonObject.w("outCircle")
			if (outCircleArray != null) {
				val outCircles = ArrayList<AstroEntity.OutCircle>()
				val size = outCircleArray.j()
				if (size > 0) {
					for (i in 0 until size) {
						val outCircle = AstroEntity.OutCircle()
						val circleObj = outCircleArray.q(i)
						outCircle.x1 = circleObj.A("x1").toFloat()
						outCircle.x2 = circleObj.A("x2").toFloat()
						outCircle.y1 = circleObj.A("y1").toFloat()
						outCircle.y2 = circleObj.A("y2").toFloat()
						outCircles.add(outCircle)
					}
				}
				entity.outCircle = outCircles
			}
		}
		//aspects list
		val aspectsArray = jsonObject.w("aspects")
		// Like houses and planetsLine, aspects has only the null check.
		if (aspectsArray != null) {
			val aspects = ArrayList<AstroEntity.Aspect>()
			val size = aspectsArray.j()
			if (size > 0) {
				for (i in 0 until size) {
					val aspect = AstroEntity.Aspect()
					val obj = aspectsArray.q(i)
					aspect.name = obj.A("name")
					//planetA
					val planetAObj = obj.x("planetA")
					val planetABean = AstroEntity.Aspect.PlanetA()
					// planetA and planetB are used without a null check, so every aspect is
					// expected to carry both objects.
					planetABean.id = planetAObj.A("id")
					aspect.planetA = planetABean
					//planetB
					val planetBObj = obj.x("planetB")
					val planetBBean = AstroEntity.Aspect.PlanetB()
					planetBBean.id = planetBObj.A("id")
					aspect.planetB = planetBBean
					aspects.add(aspect)
				}
			}
			entity.aspects = aspects
		}
		//mark list
		if (jsonObject.j("mark")) {
			val markList = jsonObject.w("mark")
			if (markList != null) {
				val mark = ArrayList<AstroEntity.Mark>()
				val size = markList.j()
				if (size > 0) {
					for (i in 0 until size) {
						val bean: c_2? = markList.f(i)
						// Null entries are skipped, as in the planet loops, so the mark list can
						// be shorter than the array.
						if (bean != null) {
							val markBean = AstroEntity.Mark()
							markBean.color = bean.A("color")
							// All four coordinates are read unconditionally; there are no optional
							// fields in a mark.
							markBean.x1 = bean.A("x1").toFloat()
							markBean.y1 = bean.A("y1").toFloat()
							markBean.x2 = bean.A("x2").toFloat()
							markBean.y2 = bean.A("y2").toFloat()
							mark.add(markBean)
						}
					}
				}
				entity.mark = mark
			}
		}


		// The entity is attached on every successful parse, even when no section was present, so
		// astro is never left unset once parse returns.
		astroResult.astro = entity

		return astroResult
	}

}
