/*
 * Converts an order-detail JSON body into an OrderDetail by reading a fixed series of top-level
 * keys in turn. Each optional section is guarded by has() or a null check and built into its own
 * entity before being stored on the result. Many values land in setters named unlike their key,
 * for example "time" in setShopName and "totalFee" in setPhone, so the key tells which server
 * value a field holds. Two helpers read the sender and receiver under "srInfo". One local
 * JSONArray is shared by the accessory and value-added sections.
 */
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class OrderDetailParser extends ResponseParser<OrderDetail> {
	/**
	 * Builds a CustomerInfo from userid, name, avatar and msg of the "receiver" object. parse
	 * calls it only after seeing that srInfo has that key, and the key must hold an object.
	 */
	private CustomerInfo parseReceiver(JSONObject json) {
		json = json.optJSONObject("receiver");
		return new CustomerInfo(json.optString("userid"), json.optString("name"), json.optString("avatar"), json.optString("msg"));
	}

	/**
	 * Same four fields as parseReceiver, read from the "sender" object.
	 */
	private CustomerInfo parseSender(JSONObject json) {
		json = json.optJSONObject("sender");
		return new CustomerInfo(json.optString("userid"), json.optString("name"), json.optString("avatar"), json.optString("msg"));
	}

	@Override
	public OrderDetail parse(String body) throws JSONException {
		OrderDetail result = new OrderDetail();
		JSONObject json = new JSONObject(body);
		// Top-level scalars are copied by key into setters of other names; missing strings become
		// "" and missing ints 0.
		result.setOrderNo(json.optString("id"));
		result.setShopName(json.optString("time"));
		result.setAddress(json.optString("number"));
		result.setStage(json.optInt("orderType"));
		result.setRemark(json.optString("descUrl"));
		result.setTrackingNo(json.optString("orderStatus"));
		// Only canLeaveMessage equal to 1 sets the paid flag; any other value gives false.
		result.setPaid(json.optInt("canLeaveMessage") == 1);
		// sysTime and expiredTime fall back to 0 when absent and are stored as pay time and create
		// time.
		result.setPayTime(json.optLong("sysTime", 0L));
		result.setCreateTime(json.optLong("expiredTime", 0L));
		result.setQuantity(json.optInt("status"));
		if (json.has("goods")) {
			ArrayList<ShopItemIntro> intros = new ArrayList<>();
			JSONArray arr = json.optJSONArray("goods");
			// goods must be an array when present, and each element must be an object.
			for (int i = 0; i < arr.length(); i++) {
				ShopItemIntro itemInfo = new ShopItemIntro();
				JSONObject smallObj = arr.getJSONObject(i);
				itemInfo.setId(smallObj.optInt("id"));
				itemInfo.setTitle(smallObj.optString("title"));
				itemInfo.setImg(smallObj.optString("img"));
				itemInfo.setCount(smallObj.optInt("cnt"));
				// price is set only if present, while oriPrice is always set and defaults to 0.0
				// instead of NaN.
				if (smallObj.has("price")) {
					itemInfo.setPrice(smallObj.optDouble("price"));
				}
				itemInfo.setOriPrice(smallObj.optDouble("oriPrice", 0.0));
				itemInfo.setDesc(smallObj.optString("desc"));
				// A missing hide keeps the entity default; a present value other than 1 sets
				// false.
				if (smallObj.has("hide")) {
					itemInfo.setHide(smallObj.optInt("hide") == 1);
				}
				intros.add(itemInfo);
			}
			result.setShopItems(intros);
		}
		// 寄件人信息
		JSONObject contactInfo = json.optJSONObject("contactInfo");
		if (contactInfo != null) {
			InfoEntity senderInfo = new InfoEntity();
			senderInfo.setName(contactInfo.optString("name"));
			senderInfo.setPhone(contactInfo.optString("phone"));
			// isAnonymous equal to 1 marks the sender anonymous; the sender record has no address
			// or region, unlike the consignee below.
			senderInfo.setIsAnonymous(contactInfo.optInt("isAnonymous") == 1);
			result.setSenderInfo(senderInfo);
		}
		// 收货人信息
		JSONObject consigneeInfo = json.optJSONObject("consigneeInfo");
		if (consigneeInfo != null) {
			InfoEntity receiverInfo = new InfoEntity();
			receiverInfo.setName(consigneeInfo.optString("name"));
			receiverInfo.setPhone(consigneeInfo.optString("phone"));
			receiverInfo.setAddress(consigneeInfo.optString("address"));
			receiverInfo.setRegion(consigneeInfo.optString("region"));
			result.setReceiverInfo(receiverInfo);
		}
		// 微信帮付
		JSONArray details;
		// otherInfo holds two independent parts, each needing its own key; a non-object otherInfo
		// skips both.
		if (json.has("otherInfo")) {
			JSONObject otherInfo = json.optJSONObject("otherInfo");
			if (otherInfo != null && otherInfo.has("weixinAskPresent")) {
				JSONObject askPresent = otherInfo.optJSONObject("weixinAskPresent");
				if (askPresent != null) {
					WeixinAskPresent weixinAskPresent = new WeixinAskPresent();
					weixinAskPresent.setShareUrl(askPresent.optString("shareUrl"));
					weixinAskPresent.setShareTips(askPresent.optString("shareTips"));
					weixinAskPresent.setExpireAt(askPresent.optLong("expireAt"));
					weixinAskPresent.setShareThumbUrl(askPresent.optString("shareThumbUrl"));
					weixinAskPresent.setShareTitle(askPresent.optString("shareTitle"));
					JSONArray payInfo = askPresent.optJSONArray("payInfo");
					// An empty payInfo array leaves setPayInfos uncalled, while non-object entries
					// in a non-empty array are skipped.
					if (payInfo != null && payInfo.length() > 0) {
						ArrayList<PayInfo> payInfos = new ArrayList<>();
						for (int i = 0; i < payInfo.length(); i++) {
							JSONObject junior = payInfo.optJSONObject(i);
							if (junior != null) {
								PayInfo mPayInfo = new PayInfo();
								mPayInfo.setName(junior.optString("name"));
								mPayInfo.setAvatar(junior.optString("avatar"));
								mPayInfo.setTimeStamp(junior.optLong("ts"));
								// amount is NaN when missing, since optDouble has no fallback
								// here.
								mPayInfo.setAmount(junior.optDouble("amount"));
								mPayInfo.setIsSelf(junior.optInt("isSelf") == 1);
								payInfos.add(mPayInfo);
							}
						}
						weixinAskPresent.setPayInfos(payInfos);
					}
					result.setWeixinAskPresent(weixinAskPresent);
				}
			}
			if (otherInfo != null && otherInfo.has("virtual")) {
				// Only the key's presence is checked here, so "virtual" is expected to hold an
				// object.
				JSONObject vir = otherInfo.optJSONObject("virtual");
				VirtualInfo info = new VirtualInfo();
				info.setContent(vir.optString("content"));
				info.setTitle(vir.optString("title"));
				info.setUri(vir.optString("uri"));
				info.setLabel(vir.optString("label"));
				result.setVirtual(info);
			}
		}

		if (json.has("sections")) {
			JSONArray arr = json.getJSONArray("sections");
			// Each section is appended with addConfirmItem in array order; briefs is set only when
			// that key exists.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				OrderConfirmItem item = new OrderConfirmItem();
				item.setTitle(obj.optString("title"));
				if (obj.has("briefs")) {
					ArrayList<String> briefs = new ArrayList<>();
					JSONArray briefArr = obj.getJSONArray("briefs");
					for (int j = 0; j < briefArr.length(); j++) {
						briefs.add(briefArr.getString(j));
					}
					item.setBriefs(briefs);
				}
				result.addConfirmItem(item);
			}
		}

		// 付款信息
		result.setPhone(json.optString("totalFee"));
		// clientDesc is stored through setReceiver.
		result.setReceiver(json.optString("clientDesc"));
		if (json.has("clientAction")) {
			JSONArray arr = json.getJSONArray("clientAction");
			// Each action becomes a RequestInfo with id as code, label as message and uri as body,
			// appended in array order.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				RequestInfo info = new RequestInfo();
				info.setCode(obj.optInt("id"));
				info.setMessage(obj.optString("label"));
				info.setBody(obj.optString("uri"));
				result.addItem(info);
			}
		}

		// 自提点信息
		if (json.has("ZTInfo")) {
			// Only presence of ZTInfo is checked, so its value is expected to be an object.
			JSONObject rawData = json.optJSONObject("ZTInfo");
			ZTEntity item = new ZTEntity();
			item.setId(rawData.optInt("id"));
			item.setName(rawData.optString("name"));
			item.setAddress(rawData.optString("address"));
			item.setPoint(rawData.optString("point"));
			item.setTip(rawData.optString("tip"));
			item.setPhone(rawData.optString("phone"));
			item.setGuidance(rawData.optString("guidance"));
			result.setZtInfo(item);
		}

		// 快递信息
		if (json.has("expressInfo")) {
			JSONObject obj = json.optJSONObject("expressInfo");
			ExpressInfo entity = new ExpressInfo();
			entity.setExpressName(obj.optString("expressName"));
			entity.setExpressNo(obj.optString("expressNo"));
			entity.setUri(obj.optString("uri"));
			result.setExpress(entity);
		}


		// 优惠券
		if (json.has("couponInfo")) {
			JSONArray coupons = json.optJSONArray("couponInfo");
			// An empty couponInfo array leaves the coupons unset rather than setting an empty
			// list.
			if (coupons != null && coupons.length() > 0) {
				ArrayList<CouponItem> items = new ArrayList<>();
				for (int i = 0; i < coupons.length(); i++) {
					JSONObject obj = coupons.optJSONObject(i);
					CouponItem ci = new CouponItem();
					ci.setName(obj.optString("couponName"));
					ci.setValue(obj.optDouble("value"));
					items.add(ci);
				}
				result.setCoupons(items);
			}
		}

		// 客服信息
		if (json.has("customerServiceInfo")) {
			JSONObject js = json.optJSONObject("customerServiceInfo");
			CustomerServiceInfo customerServiceInfo = new CustomerServiceInfo();
			customerServiceInfo.setUri(js.optString("uri"));
			customerServiceInfo.setTitle(js.optString("title"));
			result.setCustomerService(customerServiceInfo);
		}
		//备注
		result.setNote(json.optString("remark"));
		// 留言板
		if (json.has("messageInfo")) {
			JSONArray arr = json.optJSONArray("messageInfo");
			if (arr != null && arr.length() > 0) {
				ArrayList<OrderMessage> list = new ArrayList<>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.optJSONObject(i);
					OrderMessage orderMessage = new OrderMessage();
					orderMessage.setContent(obj.optString("content"));
					orderMessage.setIsReply(obj.optInt("isReply") == 1);
					// The timestamp is read as an int.
					orderMessage.setTimestamp(obj.optInt("timestamp"));
					list.add(orderMessage);
				}
				result.setMessages(list);
			}
		}

		// 附件(如果有)
		if (json.has("accessoryInfo")) {
			JSONObject accessoryInfo = json.optJSONObject("accessoryInfo");
			AccessoryInfo detail = new AccessoryInfo();
			detail.setValue(accessoryInfo.optDouble("value"));
			// details is reused by the vasInfo block below. The accessory is stored only when detail
			// has entries, so a value with no details is dropped.
			details = accessoryInfo.optJSONArray("detail");
			if (details != null && details.length() > 0) {
				for (int i = 0; i < details.length(); i++) {
					detail.addDetailToArray(details.optString(i));
				}
				result.setAccessory(detail);
			}
		}

		// 附加服务
		if (json.has("vasInfo")) {
			// Same rules as accessoryInfo: the value is kept, as the main accessory, only when the
			// detail array is non-empty.
			JSONObject vasInfo = json.optJSONObject("vasInfo");
			AccessoryInfo detail = new AccessoryInfo();
			detail.setValue(vasInfo.optDouble("value"));
			details = vasInfo.optJSONArray("detail");
			if (details != null && details.length() > 0) {
				for (int i = 0; i < details.length(); i++) {
					detail.addDetailToArray(details.optString(i));
				}
				result.setMainAccessory(detail);
			}
		}

		// 特权信息
		if (json.has("privilegeInfo")) {
			JSONArray arr = json.optJSONArray("privilegeInfo");
			// Each privilege entry is appended as its own AccessoryInfo, with its name in detail;
			// an empty array adds nothing.
			for (int i = 0; i < arr.length(); i++) {
				AccessoryInfo info = new AccessoryInfo();
				JSONObject obj = arr.optJSONObject(i);
				info.setDetail(obj.optString("privilegeName"));
				info.setValue(obj.optDouble("value"));
				result.addAccessory(info);
			}
		}

		// 发票信息
		if (json.has("invoiceInfo")) {
			JSONObject invoiceInfo = json.optJSONObject("invoiceInfo");
			AccessoryInfo detail = new AccessoryInfo();
			// headerName is written to both detail and headerName, and value defaults to 0.0
			// instead of NaN.
			detail.setDetail(invoiceInfo.optString("headerName"));
			detail.setHeaderName(invoiceInfo.optString("headerName"));
			detail.setName(invoiceInfo.optString("name"));
			detail.setPhone(invoiceInfo.optString("phone"));
			detail.setValue(invoiceInfo.optDouble("value", 0.0));
			detail.setAddress(invoiceInfo.optString("address"));
			result.setSecondAccessory(detail);
		}

		// 模块 邮费
		if (json.has("shippingInfo")) {
			JSONObject shippingInfo = json.optJSONObject("shippingInfo");
			ShippingInfo item = new ShippingInfo();
			item.setTimeInfo(shippingInfo.optString("timeInfo"));
			item.setTip(shippingInfo.optString("tip"));
			item.setValue(shippingInfo.optDouble("value"));
			result.setShipping(item);
		}

		// 积分
		if (json.has("scoreInfo")) {
			JSONObject scoreInfo = json.optJSONObject("scoreInfo");
			ScoreInfo entity = new ScoreInfo();
			entity.setValue(scoreInfo.optDouble("value"));
			entity.setScore(scoreInfo.optInt("score"));
			result.setScore(entity);
		}

		// 礼品卡信息
		if (json.has("presentCardInfo")) {
			JSONObject presentCardInfo = json.optJSONObject("presentCardInfo");
			ECardEntity entity = new ECardEntity();
			// The card's "code" is stored as its id.
			entity.setId(presentCardInfo.optString("code"));
			entity.setValue(presentCardInfo.optDouble("value"));
			entity.setDesc(presentCardInfo.optString("description"));
			result.setECard(entity);
		}

		// top menu items
		if (json.has("topMenu")) {
			JSONObject topMenu = json.optJSONObject("topMenu");
			TopMenuInfo info = new TopMenuInfo();
			info.setTitle(topMenu.optString("title"));
			// The menu list is set even when items is missing, giving an empty list; each item's
			// action is 0 when absent.
			ArrayList<TopMenuEntity> list = new ArrayList<>();
			JSONArray items = topMenu.optJSONArray("items");
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					TopMenuEntity item = new TopMenuEntity();
					JSONObject obj = items.optJSONObject(i);
					item.setLabel(obj.optString("label"));
					item.setExtra(obj.optString("extra"));
					item.setAction(obj.optInt("action"));
					list.add(item);
				}
			}
			info.setMenuItems(list);
			result.setTopMenu(info);
		}

		// totalFeeValue becomes the discount only when present, so the default stays otherwise.
		if (json.has("totalFeeValue")) {
			result.setDiscount(json.optDouble("totalFeeValue"));
		}
		// orderTimestamp is read as an int and stored as the page number.
		result.setPageNo(json.optInt("orderTimestamp"));
		if (json.has("srInfo")) {
			JSONObject srInfo = json.optJSONObject("srInfo");
			// sender and receiver are checked separately, so either may appear alone.
			if (srInfo.has("sender")) {
				result.setCustomer( parseSender(srInfo));
			}
			if (srInfo.has("receiver")) {
				result.setCustomerExtra(parseReceiver(srInfo));
			}
		}
		return result;
	}
}
