package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.OrderDetail;
import com.evlarix.astrolabe.entity.AccessoryInfo;
import com.evlarix.astrolabe.entity.CouponItem;
import com.evlarix.astrolabe.entity.CustomerInfo;
import com.evlarix.astrolabe.entity.CustomerServiceInfo;
import com.evlarix.astrolabe.entity.ECardEntity;
import com.evlarix.astrolabe.entity.ExpressInfo;
import com.evlarix.astrolabe.entity.InfoEntity;
import com.evlarix.astrolabe.entity.OrderConfirmItem;
import com.evlarix.astrolabe.entity.OrderMessage;
import com.evlarix.astrolabe.entity.PayInfo;
import com.evlarix.astrolabe.entity.ScoreInfo;
import com.evlarix.astrolabe.entity.ShippingInfo;
import com.evlarix.astrolabe.entity.ShopItemIntro;
import com.evlarix.astrolabe.entity.TopMenuEntity;
import com.evlarix.astrolabe.entity.TopMenuInfo;
import com.evlarix.astrolabe.entity.VirtualInfo;
import com.evlarix.astrolabe.entity.WeixinAskPresent;
import com.evlarix.astrolabe.entity.ZTEntity;
import com.evlarix.astrolabe.request.callback.RequestInfo;

import j.b.JSONArray;
import j.b.JSONException;
import j.b.JSONObject;

import java.util.ArrayList;

/**
 * Builds OrderDetail from the order detail body. Most sections are read only when their key
 * exists. Several lists are stored only when non-empty, so callers must expect an unset field as
 * well as an empty one.
 */
public class OrderDetailParser extends ResponseParser<OrderDetail> {
	/**
	 * The caller checks that srInfo has "receiver" first, since the nested object is used without
	 * a null check.
	 */
	private CustomerInfo parseReceiver(JSONObject json) {
		CustomerInfo sub;
		json = json.x("receiver");
		sub = new CustomerInfo(json.A("userid"), json.A("name"), json.A("avatar"), json.A("msg"));
		return sub;
	}

	/**
	 * Same as parseReceiver, for the "sender" object.
	 */
	private CustomerInfo parseSender(JSONObject json) {
		CustomerInfo sub;
		json = json.x("sender");
		sub = new CustomerInfo(json.A("userid"), json.A("name"), json.A("avatar"), json.A("msg"));
		return sub;
	}

	@Override
	public OrderDetail parse(String body) throws JSONException {
		OrderDetail result = new OrderDetail();
		JSONObject json = new JSONObject(body);
		result.setOrderNo(json.A("id"));
		result.setShopName(json.A("time"));
		result.setAddress(json.A("number"));
		result.setStage(json.u("orderType"));
		result.setRemark(json.A("descUrl"));
		result.setTrackingNo(json.A("orderStatus"));
		result.setPaid(json.u("canLeaveMessage") == 1);
		result.setPayTime(json.z("sysTime", 0L));
		result.setCreateTime(json.z("expiredTime", 0L));
		result.setQuantity(json.u("status"));
		if (json.j("goods")) {
			ArrayList<ShopItemIntro> intros = new ArrayList<>();
			JSONArray arr = json.w("goods");
			for (int i = 0; i < arr.j(); i++) {
				ShopItemIntro itemInfo = new ShopItemIntro();
				JSONObject smallObj = arr.f(i);
				itemInfo.setId(smallObj.u("id"));
				itemInfo.setTitle(smallObj.A("title"));
				itemInfo.setImg(smallObj.A("img"));
				itemInfo.setCount(smallObj.u("cnt"));
				// Price is set only when present; otherwise ShopItemIntro keeps its default.
				if (smallObj.j("price")) {
					itemInfo.setPrice(smallObj.s("price"));
				}
				itemInfo.setOriPrice(smallObj.t("oriPrice", 0.0));
				itemInfo.setDesc(smallObj.A("desc"));
				// hide keeps its default unless the key is present, and only 1 means hidden.
				if (smallObj.j("hide")) {
					itemInfo.setHide(smallObj.u("hide") == 1);
				}
				intros.add(itemInfo);
			}
			result.setShopItems(intros);
		}
		// 寄件人信息
		JSONObject contactInfo = json.x("contactInfo");
		if (contactInfo != null) {
			InfoEntity senderInfo = new InfoEntity();
			senderInfo.setName(contactInfo.A("name"));
			senderInfo.setPhone(contactInfo.A("phone"));
			senderInfo.setIsAnonymous(contactInfo.u("isAnonymous") == 1);
			result.setSenderInfo(senderInfo);
		}
		// 收货人信息
		JSONObject consigneeInfo = json.x("consigneeInfo");
		if (consigneeInfo != null) {
			InfoEntity senderInfo = new InfoEntity();
			senderInfo.setName(consigneeInfo.A("name"));
			senderInfo.setPhone(consigneeInfo.A("phone"));
			senderInfo.setAddress(consigneeInfo.A("address"));
			senderInfo.setRegion(consigneeInfo.A("region"));
			result.setReceiverInfo(senderInfo);
		}
		// 微信帮付
		JSONArray tag;
		if (json.j("otherInfo")) {
			JSONObject otherInfo = json.x("otherInfo");
			if (otherInfo != null && otherInfo.j("weixinAskPresent")) {
				JSONObject askPresent = otherInfo.x("weixinAskPresent");
				if (askPresent != null) {
					WeixinAskPresent weixinAskPresent = new WeixinAskPresent();
					weixinAskPresent.setShareUrl(askPresent.A("shareUrl"));
					weixinAskPresent.setShareTips(askPresent.A("shareTips"));
					weixinAskPresent.setExpireAt(askPresent.y("expireAt"));
					weixinAskPresent.setShareThumbUrl(askPresent.A("shareThumbUrl"));
					weixinAskPresent.setShareTitle(askPresent.A("shareTitle"));
					JSONArray payInfo = askPresent.w("payInfo");
					// An empty payInfo array leaves payInfos unset, and null entries are skipped.
					if (payInfo != null && payInfo.j() > 0) {
						ArrayList<PayInfo> payInfos = new ArrayList<>();
						for (int i = 0; i < payInfo.j(); i++) {
							JSONObject junior = payInfo.q(i);
							if (junior != null) {
								PayInfo mPayInfo = new PayInfo();
								mPayInfo.setName(junior.A("name"));
								mPayInfo.setAvatar(junior.A("avatar"));
								mPayInfo.setTimeStamp(junior.y("ts"));
								mPayInfo.setAmount(junior.s("amount"));
								mPayInfo.setIsSelf(junior.u("isSelf") == 1);
								payInfos.add(mPayInfo);
							}
						}
						weixinAskPresent.setPayInfos(payInfos);
					}
					result.setWeixinAskPresent(weixinAskPresent);
				}
			}
			if (otherInfo != null && otherInfo.j("virtual")) {
				JSONObject vir = otherInfo.x("virtual");
				VirtualInfo info = new VirtualInfo();
				info.setContent(vir.A("content"));
				info.setTitle(vir.A("title"));
				info.setUri(vir.A("uri"));
				info.setLabel(vir.A("label"));
				result.setVirtual(info);
			}
		}

		if (json.j("sections")) {
			JSONArray arr = json.f("sections");
			// Each section becomes one confirm item, appended in array order. Briefs stay unset
			// when the key is absent.
			for (int i = 0; i < arr.j(); i++) {
				JSONObject obj = arr.f(i);
				OrderConfirmItem item = new OrderConfirmItem();
				item.setTitle(obj.A("title"));
				if (obj.j("briefs")) {
					ArrayList<String> briefs = new ArrayList<>();
					JSONArray briefArr = obj.f("briefs");
					for (int j = 0; j < briefArr.j(); j++) {
						briefs.add(briefArr.h(j));
					}
					item.setBriefs(briefs);
				}
				result.addConfirmItem(item);
			}
		}

		// 付款信息
		result.setPhone(json.A("totalFee"));
		result.setReceiver(json.A("clientDesc"));
		if (json.j("clientAction")) {
			JSONArray arr = json.f("clientAction");
			// Every client action is appended as a RequestInfo, with id as code, label as message
			// and uri as body.
			for (int i = 0; i < arr.j(); i++) {
				JSONObject obj = arr.f(i);
				RequestInfo info = new RequestInfo();
				info.setCode(obj.u("id"));
				info.setMessage(obj.A("label"));
				info.setBody(obj.A("uri"));
				result.addItem(info);
			}
		}

		// 自提点信息
		if (json.j("ZTInfo")) {
			JSONObject rawData = json.x("ZTInfo");
			ZTEntity item = new ZTEntity();
			item.setId(rawData.u("id"));
			item.setName(rawData.A("name"));
			item.setAddress(rawData.A("address"));
			item.setPoint(rawData.A("point"));
			item.setTip(rawData.A("point"));
			item.setPhone(rawData.A("phone"));
			item.setGuidance(rawData.A("guidance"));
			result.setZtInfo(item);
		}

		// 快递信息
		if (json.j("expressInfo")) {
			JSONObject obj = json.x("expressInfo");
			ExpressInfo entity = new ExpressInfo();
			entity.setExpressName(obj.A("expressName"));
			entity.setExpressNo(obj.A("expressNo"));
			entity.setUri(obj.A("uri"));
			result.setExpress(entity);
		}


		// 优惠券
		if (json.j("couponInfo")) {
			JSONArray coupons = json.w("couponInfo");
			// An empty couponInfo array leaves coupons unset rather than empty.
			if (coupons != null && coupons.j() > 0) {
				ArrayList<CouponItem> items = new ArrayList<>();
				for (int i = 0; i < coupons.j(); i++) {
					JSONObject obj = coupons.q(i);
					CouponItem ci = new CouponItem();
					ci.setName(obj.A("couponName"));
					ci.setValue(obj.s("value"));
					items.add(ci);
				}
				result.setCoupons(items);
			}
		}

		// 客服信息
		if (json.j("customerServiceInfo")) {
			JSONObject js = json.x("customerServiceInfo");
			CustomerServiceInfo customerServiceInfo = new CustomerServiceInfo();
			customerServiceInfo.setUri(js.A("uri"));
			customerServiceInfo.setTitle(js.A("title"));
			result.setCustomerService(customerServiceInfo);
		}
		//备注
		result.setNote(json.A("remark"));
		// 留言板
		if (json.j("messageInfo")) {
			JSONArray arr = json.w("messageInfo");
			// Same for messageInfo: an empty array stores no messages.
			if (arr != null && arr.j() > 0) {
				ArrayList<OrderMessage> list = new ArrayList<>();
				for (int i = 0; i < arr.j(); i++) {
					JSONObject obj = arr.q(i);
					OrderMessage orderMessage = new OrderMessage();
					orderMessage.setContent(obj.A("content"));
					orderMessage.setIsReply(obj.u("isReply") == 1);
					orderMessage.setTimestamp(obj.u("timestamp"));
					list.add(orderMessage);
				}
				result.setMessages(list);
			}
		}

		// 附件(如果有)
		if (json.j("accessoryInfo")) {
			JSONObject accessoryInfo = json.x("accessoryInfo");
			AccessoryInfo detail = new AccessoryInfo();
			detail.setValue(accessoryInfo.s("value"));
			// tag is reused by the vasInfo block below. The accessory is stored only when detail
			// has entries, so a value with no details is dropped.
			tag = accessoryInfo.w("detail");
			if (tag != null && tag.j() > 0) {
				for (int i = 0; i < tag.j(); i++) {
					detail.addDetailToArray(tag.t(i));
				}
				result.setAccessory(detail);
			}
		}

		// 附加服务
		if (json.j("vasInfo")) {
			JSONObject accessoryInfo = json.x("vasInfo");
			AccessoryInfo detail = new AccessoryInfo();
			detail.setValue(accessoryInfo.s("value"));
			tag = accessoryInfo.w("detail");
			// Same rule: vasInfo without detail entries is not stored.
			if (tag != null && tag.j() > 0) {
				for (int i = 0; i < tag.j(); i++) {
					detail.addDetailToArray(tag.t(i));
				}
				result.setMainAccessory(detail);
			}
		}

		// 特权信息
		if (json.j("privilegeInfo")) {
			JSONArray arr = json.w("privilegeInfo");
			// Each privilege is appended through addAccessory, with its name held in detail.
			for (int i = 0; i < arr.j(); i++) {
				AccessoryInfo info = new AccessoryInfo();
				JSONObject obj = arr.q(i);
				info.setDetail(obj.A("privilegeName"));
				info.setValue(obj.s("value"));
				result.addAccessory(info);
			}
		}

		// 发票信息
		if (json.j("invoiceInfo")) {
			JSONObject accessoryInfo = json.x("invoiceInfo");
			AccessoryInfo detail = new AccessoryInfo();
			// headerName fills both detail and headerName.
			detail.setDetail(accessoryInfo.A("headerName"));
			detail.setHeaderName(accessoryInfo.A("headerName"));
			detail.setName(accessoryInfo.A("name"));
			detail.setPhone(accessoryInfo.A("phone"));
			detail.setValue(accessoryInfo.t("value", 0.0));
			detail.setAddress(accessoryInfo.A("address"));
			result.setSecondAccessory(detail);
		}

		// 模块 邮费
		if (json.j("shippingInfo")) {
			JSONObject shippingInfo = json.x("shippingInfo");
			ShippingInfo item = new ShippingInfo();
			item.setTimeInfo(shippingInfo.A("timeInfo"));
			item.setTip(shippingInfo.A("tip"));
			item.setValue(shippingInfo.s("value"));
			result.setShipping(item);
		}

		// 积分
		if (json.j("scoreInfo")) {
			JSONObject shippingInfo = json.x("scoreInfo");
			ScoreInfo entity = new ScoreInfo();
			entity.setValue(shippingInfo.s("value"));
			entity.setScore(shippingInfo.u("score"));
			result.setScore(entity);
		}

		// 礼品卡信息
		if (json.j("presentCardInfo")) {
			JSONObject shippingInfo = json.x("presentCardInfo");
			ECardEntity entity = new ECardEntity();
			entity.setId(shippingInfo.A("code"));
			entity.setValue(shippingInfo.s("value"));
			entity.setDesc(shippingInfo.A("description"));
			result.setECard(entity);
		}

		// top menu items
		if (json.j("topMenu")) {
			JSONObject topMenu = json.x("topMenu");
			TopMenuInfo info = new TopMenuInfo();
			info.setTitle(topMenu.A("title"));
			// Unlike the other lists, menu items are always set, as an empty list when "items" is
			// missing.
			ArrayList<TopMenuEntity> list = new ArrayList<>();
			JSONArray items = topMenu.w("items");
			if (items != null) {
				for (int i = 0; i < items.j(); i++) {
					TopMenuEntity item = new TopMenuEntity();
					JSONObject obj = items.q(i);
					item.setLabel(obj.A("label"));
					item.setExtra(obj.A("extra"));
					item.setAction(obj.u("action"));
					list.add(item);
				}
			}
			info.setMenuItems(list);
			result.setTopMenu(info);
		}

		if (json.j("totalFeeValue")) {
			result.setDiscount(json.s("totalFeeValue"));
		}
		result.setPageNo(json.u("orderTimestamp"));
		if (json.j("srInfo")) {
			JSONObject srInfo = json.x("srInfo");
			// Sender and receiver are read independently; either may be absent and leaves its
			// field unset.
			if (srInfo.j("sender")) {
				result.setCustomer( parseSender(srInfo));
			}
			if (srInfo.j("receiver")) {
				result.setCustomerExtra(parseReceiver(srInfo));
			}
		}
		return result;
	}
}
