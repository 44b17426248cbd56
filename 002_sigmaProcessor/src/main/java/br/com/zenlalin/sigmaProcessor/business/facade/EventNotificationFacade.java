/*
 * Turns monitoring events into queued notification messages, then delivers those queued messages
 * by e-mail, SMS, mobile push, AMT mobile push or update-hour push. On the event side,
 * verifyEventNotification raises per-channel flags in a NotificationIndicator, and insertMessage
 * stores one queued Message row for each raised flag. On the delivery side,
 * processEventNotifications reads the queue for one channel type and loads the customer's
 * MessageSettings for the current day. It sends through the matching channel method and records
 * each delivery as a SentMessage. A queued message is deleted and committed only after every
 * settings entry is handled without an exception escaping.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.EventNotificationType;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.PushNotificationTarget;
import br.com.zenlalin.sigmaProcessor.business.facade.pushNotification.MobilePushNotificationFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.Message;
import br.com.zenlalin.sigmaProcessor.business.pojo.MessageSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.NotificationIndicator;
import br.com.zenlalin.sigmaProcessor.business.pojo.SentMessage;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.MySecuritySimpleEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.notification.PushNotificationResponse;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.exception.LicenseExpiredException;
import br.com.zenlalin.sigmaProcessor.exception.LicenseNotValidatedException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sms.business.SMSDispacher;
import br.com.zenlalin.sms.enumeration.SMSType;
import br.com.zenlalin.sms.vo.MensagemVo;
import br.com.zenlalin.sms.vo.ReturnVo;
import br.com.zenlalin.util.I18NUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Holds one push facade per instance; all other state arrives through parameters, the shared
 * connection and the SigmaSettingsThread settings snapshot.
 */
public class EventNotificationFacade extends Facade {
	
	/**
	 * Upper bound on the e-mail text stored in a SentMessage record; the e-mail itself is sent
	 * with the full text.
	 */
	private static final int MESSAGE_MAX_LENGTH = 5000;
	
	/**
	 * Used by both MOBILE_PUSH and UPDATE_HOUR_MOBILE_PUSH delivery; created once in the
	 * constructor and reused for every message.
	 */
	private final MobilePushNotificationFacade pushFacade;
	
	public EventNotificationFacade() {
		pushFacade = new MobilePushNotificationFacade();
	}
	
	/**
	 * Runs one delivery pass for a single channel type. It borrows three DAOs on one connection,
	 * then walks every queued message. For each message it sends to every matching settings entry,
	 * then deletes the queue row and commits. An exception from any send leaves the loop, so that
	 * message and the rest of the list stay queued for a later pass.
	 */
	public void processEventNotifications(final EventNotificationType type) {
		IMessageDAO dao = null;
		Connection con = null;
		ICentralDAO centralDao = null;
		IAlarmScheduleDAO schdDao = null;
		try {
			SigmaSettings ss = SigmaSettingsThread.getSigmaSettings();
			// Nothing is read or sent when event notification is globally disabled; the connection
			// is only opened past this check.
			if (ss.isEventNotificationEnabled()) {
				con = DataBaseConnectionPool.getSigmaConnection();
				dao = DAOPool.getInstance().borrowMessageDAO(con);
				schdDao = DAOPool.getInstance().borrowAlarmScheduleDAO(con);
				List<Message> list = getMessages(dao, type);
				// The central DAO is borrowed only when there is work; the finally block returns
				// whichever DAOs were actually borrowed.
				if (list != null && !list.isEmpty()) {
					centralDao = DAOPool.getInstance().borrowCentralDAO(con);
					for (Message msg : list) {
						// Rechecked per message so that turning notification off in the settings
						// stops the pass without finishing the list.
						if (!ss.isEventNotificationEnabled()) {
							return;
						}
						// Holds the customer's central time, used to pick the holiday or weekday
						// entry for the settings lookup.
						Calendar c = new GregorianCalendar();
						c.setTime(centralDao.getTimeCentral(msg.getIdCustomer()));
						List<MessageSettings> templates = getMessageSettings(centralDao, schdDao, dao, msg, c, type);
						// A null settings list leaves the message queued, since the delete below
						// is never reached.
						if (templates != null) {
							int count = 0;
							for (MessageSettings t : templates) {
								switch (type) {
								case EMAIL:
									sendEmailNotification(t, ss, centralDao, msg, dao);
									break;
								case SMS:
									sendSMSNotification(t, ss, msg, con, dao);
									break;
								case MOBILE_PUSH:
									sendMobilePushNotification(t, ss, msg, con, dao);
									break;
								case AMT_MOBILE_PUSH:
									sendAmtMobilePushNotification(t, ss, msg, dao);
									break;
								case UPDATE_HOUR_MOBILE_PUSH:
									sendUpdateHourMobilePush(t, ss, msg, dao);
								default:
									break;
								}
								// Counts entries whose send method returned normally; an exception
								// skips this increment and exits the whole loop.
								count++;
							}
							// With no exception, count equals the list size, so the queue row is
							// deleted and any SentMessage rows inserted by the send methods are
							// committed together. An empty settings list also gives count 0 equal
							// to size 0, so the message is deleted without sending.
							if (count == templates.size()) {
								dao.deleteMessage(msg);
								con.commit();
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			// SQL failures roll back the uncommitted delete and SentMessage inserts of the current
			// message; messages already committed earlier in the loop stay deleted.
			logger.error("ENFCD01: " + LogUtils.getExceptionMessage(e));
			if (con != null)
				try {
					con.rollback();
				} catch (Exception e1) {
					logger.error("ENFCrollback: " + LogUtils.getExceptionMessage(e1));
				}
		} catch (Exception e) {
			String msg = LogUtils.getExceptionMessage(e);
			// A refused connection is logged with a short fixed text instead of the full exception
			// message.
			if (e.getMessage() != null && e.getMessage().contains("Connection refused"))
				msg = "Connection refused";
			logger.error("ENFCD02: " + msg);
			try {
				// Non-SQL failures pause the calling thread for 60 seconds before returning, so
				// the next pass does not start right away.
				Thread.sleep(60000);
			} catch (Exception e1) {
			}
		} catch (Error err) {
			logger.error("ENFCD02.1: " + LogUtils.getExceptionMessage(err));
			try {
				Thread.sleep(60000);
			} catch (Exception e) {
			}
		} finally {
			// Cleanup runs on every exit, including the early return: the connection is closed
			// first, then each borrowed DAO goes back to the pool.
			if (con != null)
				try {
					con.close();
				} catch (Exception e) {
					LogUtils.getExceptionMessage(e);
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
			if (centralDao != null)
				DAOPool.getInstance().returnDAO(centralDao);
			if (schdDao != null)
				DAOPool.getInstance().returnDAO(schdDao);
		}

	}

	/**
	 * Update-hour messages come from their own query; every other type uses the generic query
	 * filtered by type.
	 */
	private List<Message> getMessages(IMessageDAO dao, final EventNotificationType type) throws Exception {
		if (EventNotificationType.UPDATE_HOUR_MOBILE_PUSH.equals(type))
			return dao.getMessagesUpdateHour(type);
		return dao.getMessages(type);
	}

	/**
	 * Resolves the settings entries for a message. Update-hour messages look settings up with a
	 * null day, so no holiday or weekday check is made; other types first compute the day from the
	 * central's time.
	 */
	private List<MessageSettings> getMessageSettings(ICentralDAO centralDao, IAlarmScheduleDAO schdDao, IMessageDAO msgDao,  
			Message msg, Calendar c, final EventNotificationType type) throws Exception {
		
		if (EventNotificationType.UPDATE_HOUR_MOBILE_PUSH.equals(type))
			return msgDao.getMessagesSettings(msg.getIdCustomer(), null, type);
		
		Integer day = getDay(centralDao, schdDao, msg, c);
		return msgDao.getMessagesSettings(msg.getIdCustomer(), day, type);
	}

	/**
	 * Returns 8 when the central's date is a holiday for the message's city and state; otherwise
	 * it returns the value given by getTodayIdClient. The result is then used as the day filter in
	 * getMessagesSettings.
	 */
	private Integer getDay(ICentralDAO centralDao, IAlarmScheduleDAO schdDao, Message msg, Calendar c) throws Exception {
		Integer day;
		if (schdDao.isHoliday(c, msg.getIdCity(), msg.getState())) {
			day = 8;
		} else {
			day = centralDao.getTodayIdClient(msg.getIdCustomer());
		}
		return day;
	}

	/**
	 * Decides whether the current time falls inside the entry's sending window. Seconds and
	 * milliseconds are zeroed and written back into the settings object, so the entry is changed
	 * as a side effect. A result of at least 0 from compareTimeOfDay(a, b) counts as a being at or
	 * after b.
	 */
	private boolean isTimeToSend(MessageSettings t, Date now) {
		boolean send = false;
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(t.getInitialTime());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		t.setInitialTime(cal.getTime());

		cal.setTime(t.getFinalTime());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		t.setFinalTime(cal.getTime());
		// If the start instant is earlier than the end instant, the window is a normal range and
		// both bounds must hold. Otherwise the window is treated as crossing midnight and either
		// bound is enough. Example: with a start of 22:00 and an end of 06:00, a now of 23:30
		// passes the first test and a now of 03:00 passes the second.
		if (t.getInitialTime().getTime() < t.getFinalTime().getTime()) {
			if (DateUtils.compareTimeOfDay(now, t.getInitialTime()) >= 0
					&& DateUtils.compareTimeOfDay(t.getFinalTime(), now) >= 0) {
				send = true;
			}
		} else {
			if (DateUtils.compareTimeOfDay(now, t.getInitialTime()) >= 0
					|| DateUtils.compareTimeOfDay(t.getFinalTime(), now) >= 0) {
				send = true;
			}
		}
		return send;
	}

	private String mountEmailMessage(Message msg, MessageSettings t) {
		return mountMessageUsingTemplate(t.getEmailTemplate(), msg, t);
	}

	/**
	 * Fills the template by replacing each $name$ placeholder with a message or settings value.
	 * Both $localOcorrencia$ and $fantasia$ take the client trade name. The date is formatted as
	 * dd/MM/yyyy HH:mm:ss, so a reception time of 5 March, 14:07:09 becomes 05/03/2024-style text
	 * "05/03/… 14:07:09".
	 */
	private String mountMessageUsingTemplate(String template, Message msg, MessageSettings t) {
		String message = template.replaceAll("\\$nomeDestinatario\\$", escapeDollar(t.getRecipient()));
		message = message.replaceAll("\\$descricaoEvento\\$", escapeDollar(msg.getEventDescription()));
		message = message.replaceAll("\\$localOcorrencia\\$", escapeDollar(t.getClientCompanyTradeName()));
		message = message.replaceAll("\\$dataEvento\\$", DateUtils.dateToString(msg.getEventReceptionTime(),
				"dd/MM/yyyy HH:mm:ss"));
		message = message.replaceAll("\\$empresaMonitoramento\\$", escapeDollar(t.getMonitoringCompanyName()));
		message = message.replaceAll("\\$endereco\\$", escapeDollar(msg.getAddress()));
		message = message.replaceAll("\\$bairro\\$", escapeDollar(msg.getNeighborhood()));
		message = message.replaceAll("\\$cidade\\$", escapeDollar(msg.getCity()));
		message = message.replaceAll("\\$estado\\$", escapeDollar(msg.getState()));
		message = message.replaceAll("\\$razaosocial\\$", escapeDollar(t.getClientCompanyCorporationName()));
		message = message.replaceAll("\\$fantasia\\$", escapeDollar(t.getClientCompanyTradeName()));
		message = message.replaceAll("\\$log\\$", escapeDollar(msg.getLog()));
		return message;
	}
	
	/**
	 * Mount the message of the event X2 or X5.
	 */
	private Map<String, String> mountMessageX2AndX5(Message msg, String tradeName) throws IOException {
		Map<String, String> mapJson = new HashMap<String, String>();
		mapJson.put("event_id", msg.getIdEvent().toString());
		mapJson.put("event_type", msg.getEventCode());
		mapJson.put("message", getMessageUpdateHourMobilePush(msg.getEventCode(), 
				DateUtils.dateToString(msg.getEventReceptionTime(), I18NUtils.getString(I18N_N_Z.TIME_FORMAT_WITHOUT_SECONDS)), tradeName));
		mapJson.put("title", I18NUtils.getString(I18N_A_M.MY_SECURITY));
		
		Integer newArmExpireTime = SigmaSettingsThread.getSigmaSettings().getUraTempoLimiteTratamentoEvento();
		if (newArmExpireTime != null) {
			mapJson.put("newArmExpireTime", newArmExpireTime.toString());
		}
		
		mapJson.put("account_id", msg.getIdCustomer().toString());
		if (msg.getEventReceptionTime() != null) {
			mapJson.put("reception_time",
					DateUtils.dateToString(msg.getEventReceptionTime(), "MM-dd-yyyy HH:mm:ss"));
		}
		
		return mapJson;
	}

	/**
	 * Builds the JSON payload for a regular MySecurity push. The message text comes from the
	 * MySecurity template, and event_action_type and reception_time are added only when those
	 * values are non-null.
	 */
	private Map<String, String> mountMessageEventMySecurity(Message msg, MessageSettings t) throws IOException {
		Map<String, String> mapJson = new HashMap<String, String>();
		mapJson.put("event_id", String.valueOf(msg.getIdEvent()));
		mapJson.put("message", mountMySecurity(msg, t));
		mapJson.put("account_id", msg.getIdCustomer().toString());
		if (msg.getEventType() != null) {
			mapJson.put("event_action_type", msg.getEventType().toString());
		}
		if (msg.getEventReceptionTime() != null) {
			mapJson.put("reception_time",
					DateUtils.dateToString(msg.getEventReceptionTime(), "MM-dd-yyyy HH:mm:ss"));
		}
		return mapJson;
	}

	/**
	 * replaceAll treats $ in the replacement as a group reference, so each $ gets a backslash to
	 * stay literal. For example, "R$ 10" becomes "R\$ 10" and is inserted as "R$ 10". A null value
	 * becomes an empty string, so its placeholder is removed.
	 */
	private String escapeDollar(String s){
		if(s != null)
			return s.replaceAll("\\$", "\\\\\\$");
		return "";
	}

	private String mountSMS(Message msg, MessageSettings t) {
		return mountMessageUsingTemplate(t.getSMSTemplate(), msg, t);
	}

	private String mountMySecurity(Message msg, MessageSettings t) {
		return mountMessageUsingTemplate(t.getMySecurityTemplate(), msg, t);
	}
	
	/**
	 * Fills an SMS request from the global SMS settings and hands it to SMSDispacher with the
	 * proxy configuration read through the connection. The sender number is set only for the
	 * TWILIO operator. A custom maximum size is set only when the operator's type reports a
	 * personalized size.
	 */
	private ReturnVo sendSMS(String message, Message msg, MessageSettings t, SigmaSettings ss, Connection con) throws Exception {
		MensagemVo m = new MensagemVo();
		SMSType type = SMSType.getType(ss.getSmsOperator());

		m.setUser(ss.getSmsLogin());
		m.setPass(ss.getSmsPassword());
		m.setTokenSMS(ss.getTokenSMS());
		// Strips parentheses, hyphens and spaces, so "(11) 1234-5678" becomes "1112345678".
		String phone = t.getPhoneNumber().replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\-", "").replaceAll(
				" ", "");
		logger.info("Sending SMS to " + phone + ": " + message);
		m.setTo(phone);

		// The queued message id is used as both the account and the request id.
		m.setAccount(msg.getId().toString());
		m.setFrom(SMSType.TWILIO.equals(type) ? ss.getTelefoneRemetenteSMS() : "");

		m.setId(msg.getId().toString());
		m.setServer(ss.getSmsOperator());
		m.setDispatch(1);
		m.setCode(0);
		m.setMsg(message);
		m.setUrl(ss.getSmsUrl());
		m.setSessionId(ss.getSmsSessionId());

		if (SMSType.getType(m.getServer()).isPersonalizedSize()) {
			m.setMessageMaxSize(ss.getSmsMessageMaxSize());
		}

		return SMSDispacher.controller(m, SigmaConfiguration.getProxyConfiguration(con));
	}

	/**
	 * Sends the e-mail when the type string has '1' at position 0, e-mail notification is enabled,
	 * the central's own time falls in the window, and the entry accepts the event. A SentMessage
	 * with type 0 is then recorded. The record is written after the mail is started, whatever the
	 * mail's outcome.
	 */
	private void sendEmailNotification(MessageSettings t, SigmaSettings ss, ICentralDAO centralDao, Message msg,
			IMessageDAO dao) throws Exception {
		// send emails
		if (t.getType().charAt(0) == '1') {
			if (ss.isEmailNotificationEnabled()) {
				boolean send = isTimeToSend(t, centralDao.getTimeCentral(msg.getIdCustomer()));
				send = send && t.isNotificableEvent(msg.getEventCode(), msg.getEventType(), msg.isSentByDesktop(), msg.wasDisplaced(), msg.isRecebimento());
				if (send) {
					String subject = t.getMonitoringCompanyName() + " " + I18NUtils.getString(I18N_A_M.INFORMS);
					String message = mountEmailMessage(msg, t);
					EMailUtils emailUtils = new EMailUtils(message, subject, null, t.getEmail(), null, null);
					emailUtils.start();
					SentMessage sm = new SentMessage();
					sm.setName(t.getRecipient());
					sm.setIdCustomer(msg.getIdCustomer());
					sm.setEmail(t.getEmail());
					// Only the stored copy is cut to 5000 characters; the e-mail already received
					// the full text.
					if(message.length() > MESSAGE_MAX_LENGTH)
						message = message.substring(0, MESSAGE_MAX_LENGTH);
					sm.setText(message);
					sm.setType(0);
					dao.insertSentMessage(sm);
				}
			}
		}
	}

	/**
	 * Sends an SMS when position 1 of the type string is '1', SMS is enabled, the settings'
	 * current hour falls in the window, and the event is notifiable. A SentMessage with type 1 is
	 * recorded whether the SMS succeeded or not.
	 */
	private void sendSMSNotification(MessageSettings t, SigmaSettings ss, Message msg, Connection con, IMessageDAO dao)
			throws Exception {
		// send sms
		if (t.getType().charAt(1) == '1') {
			if (ss.isSmsNotificationEnabled()) {
				boolean send = isTimeToSend(t, ss.getHoraAtual());
				send = send && t.isNotificableEvent(msg.getEventCode(), msg.getEventType(), msg.isSentByDesktop(), msg.wasDisplaced(), msg.isRecebimento());
				if (send) {
					String message = mountSMS(msg, t);
					ReturnVo ret = sendSMS(message, msg, t, ss, con);
					// A provider result of 0 is stored as status 9; any other code is logged and
					// stored as returned.
					if (ret.getError() == 0)
						ret.setError(9);
					else {
						String errorMessage = "ENFCD03: erro ao enviar SMS: " + ret.getError();
						logger.error(errorMessage + " - " + ret.getMenssagem());
					}
					SentMessage sm = new SentMessage();
					sm.setName(t.getRecipient());
					sm.setIdCustomer(msg.getIdCustomer());
					sm.setPhoneNumber(t.getPhoneNumber());
					sm.setStatusSMS(ret.getError());
					sm.setText(message);
					sm.setType(1);
					dao.insertSentMessage(sm);
				}
			}
		}
	}
	
	/**
	 * Serializes the MySecurity payload map with a fresh Jackson ObjectMapper.
	 */
	private String getJSONFromObject(Message msg, MessageSettings t) throws JsonProcessingException, IOException {
		return new ObjectMapper()
				.writeValueAsString(mountMessageEventMySecurity(msg, t));
	}

	/**
	 * Pushes the JSON payload to the recipient's e-mail as MySecurity target when position 3 of
	 * the type string is '1' and push is enabled. On-demand monitoring sends even when the window
	 * or event checks fail.
	 */
	private void sendMobilePushNotification(MessageSettings t, SigmaSettings ss, Message msg, Connection con,
			IMessageDAO dao) throws Exception {
		
		// send push notification
		if (t.getType().charAt(3) == '1') {
			if (ss.isPushNotificationEnabled()) {		
				
				boolean send = isTimeToSend(t, ss.getHoraAtual());
				send = send && t.isNotificableEvent(msg.getEventCode(), msg.getEventType(), msg.isSentByDesktop(), msg.wasDisplaced(), msg.isRecebimento());
				if (send || t.isMonitoringOnDemand()) {
					String message = getJSONFromObject(msg, t);
					try {
						pushFacade.sendPushNotification(new String[] {t.getEmail()}, message, PushNotificationTarget.MY_SECURITY, null, msg.getIdCustomer());
						SentMessage sm = new SentMessage();
						sm.setIdCustomer(msg.getIdCustomer());
						sm.setEmail(t.getEmail());
						sm.setPhoneNumber(t.getPhoneNumber());
						sm.setName(t.getRecipient());
						sm.setText(message);
						sm.setType(4);
						dao.insertSentMessage(sm);
					}
					catch (LicenseExpiredException | LicenseNotValidatedException e) {
						logger.error(e.getMessage());
					}
					catch (Exception e) {
						throw e;
					}
				}
			}
		}
	}
	
	/**
	 * Sends the plain MySecurity template text, not JSON, through the device type's own push
	 * service. It requires position 4 of the type string to be '1', the AMT mobile flag, the
	 * window and event checks, and a non-null device type. Success is recorded with type 3.
	 */
	private void sendAmtMobilePushNotification(MessageSettings ms, SigmaSettings ss, Message msg, IMessageDAO dao)
			throws Exception {
		if (ms.getType().charAt(4) == '1') {
			if (ms.isAmtMobile()) {

				boolean send = isTimeToSend(ms, ss.getHoraAtual());
				send = send && ms.isNotificableEvent(msg.getEventCode(), msg.getEventType(), msg.isSentByDesktop(),
						msg.wasDisplaced(), msg.isRecebimento());
				send = send && ms.getAmtMobileDeviceType() != null;

				if (send) {
					String message = mountMySecurity(msg, ms);
					try {
						ms.getAmtMobileDeviceType().getPushNotificationService().send(ms.getIdAmtMobile(), message,
								msg.getEventCode());
						SentMessage sentMessage = new SentMessage();
						sentMessage.setName(ms.getRecipient());
						sentMessage.setIdCustomer(msg.getIdCustomer());
						sentMessage.setText(message);
						sentMessage.setType(3);
						dao.insertSentMessage(sentMessage);
					} catch (LicenseExpiredException | LicenseNotValidatedException e) {
						logger.error(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Update-hour pushes require position 3 of the type string, enabled push and the arm/disarm
	 * flag. Only the time window is checked here, with no event filter. The full map is sent as
	 * JSON, but only its "message" text is stored in the SentMessage.
	 */
	private void sendUpdateHourMobilePush(MessageSettings t, SigmaSettings ss, Message msg, IMessageDAO dao)throws Exception {
		
		if (t.getType().charAt(3) == '1' && ss.isPushNotificationEnabled() && t.isNotifyArmDisarm()) {
			boolean send = isTimeToSend(t, ss.getHoraAtual());
		
			if (send) {
				Map<String, String> mapJson = mountMessageX2AndX5(msg, t.getClientCompanyTradeName());
				String message = mapJson.get("message");
				
				try {
					PushNotificationResponse messageRequest = pushFacade.sendPushNotification(new String[] {t.getEmail()},
							new ObjectMapper().writeValueAsString(mapJson), PushNotificationTarget.MY_SECURITY, null, msg.getIdCustomer());	
					// A null response or a refused delivery is logged and written to the manager
					// log for the event instead of a SentMessage; the caller still counts the
					// entry as handled.
					if (messageRequest == null || !messageRequest.isMessageSent()) {
						logger.warn("Could not send update hour request to MySecurity on event " + msg.getIdEvent() + (messageRequest != null ? ": " + messageRequest.getReasonDeliveryDenial() : ":"));
						dao.insertManagerLog(I18NUtils.getString(I18N_A_M.ERRO_ENVIAR_MSG_MYSECURITY),msg.getIdEvent());
					} else {
						SentMessage sm = new SentMessage();
						sm.setIdCustomer(msg.getIdCustomer());
						sm.setEmail(t.getEmail());
						sm.setName(t.getRecipient());
						sm.setText(message);
						sm.setType(4);
						dao.insertSentMessage(sm);
					}
				} catch (LicenseExpiredException | LicenseNotValidatedException e) {
					logger.error(e.getMessage());
				} catch (Exception e) {
					throw e;
				}
			}
		}
	}
	
	/**
	 * Event code "XXX2" (case-insensitive) selects the X2 text, which takes only the trade name.
	 * Every other code selects the X5 text, which takes the trade name and the formatted time.
	 */
	private String getMessageUpdateHourMobilePush(String eventCode, String date,String tradeName) {
		if ("XXX2".equalsIgnoreCase(eventCode)) {
			return I18NUtils.getString(I18N_N_Z.X2_UPDATE_HOUR_PUSH,tradeName);
		}
		return I18NUtils.getString(I18N_N_Z.X5_UPDATE_HOUR_PUSH, tradeName, date);
	}
	
	/**
	 * Decides which channels an event should use and returns the flags without storing anything.
	 * Every flag raised is set to the same notificate value, so a suppressed repeat X2 yields
	 * false flags. Settings entries are only visited when the central is not under technical
	 * maintenance control or the event may still be sent during maintenance.
	 */
	public NotificationIndicator verifyEventNotification(Event ev, Central central, SigmaSettings sigmaSettings,
			int day, List<MessageSettings> messageSettings, boolean recebimento, boolean houveDeslocamento) {

		NotificationIndicator notificationIndicator = new NotificationIndicator();
		notificationIndicator.setRecebimento(recebimento);
		notificationIndicator.setDeslocado(houveDeslocamento);

		boolean notificate = verifyX2FirstNotification(ev, sigmaSettings, central);

		if (messageSettings != null && (!sigmaSettings.isTechControled() || !central.isInMaintenance()
				|| (central.isInMaintenance() && (ev.getCode().isSendToMonitoringAreaWhenInMaintenanceMode()
						|| hasMySecurityService(ev.getMySecuritySimpleEvent()))))) {
			if (central.isEventNotificationEnabled()) {
				for (MessageSettings m : messageSettings) {
					boolean recebeNotificacaoViaPush = m.getType().charAt(3) == '1';
					// For on-demand monitoring centrals, push is flagged for any entry with push
					// enabled, before the day and event checks.
					if (central.isOnDemandMonitoring() && m.getType().length() > 3 && recebeNotificacaoViaPush) {
						notificationIndicator.setNotifyByMobilePush(notificate);
					}
					// The day value picks a character of the days string. Day 3 reads index 2, and
					// the holiday value 8 reads index 7, which needs a string of at least 8
					// characters.
					if (m.getDaysToSendMessage().length() > day - 1 // day is 1-based, the string index is 0-based
							&& m.getDaysToSendMessage().charAt(day - 1) == '1'
							&& ev.getCode().isNotifyEvents()
							&& m.isNotificableEvent(ev.getEventCode(), ev.getCode().getType(), ev.isClosed(), houveDeslocamento, recebimento)) {
						boolean recebeNotificacaoViaEmail = m.getType().charAt(0) == '1';
						if (sigmaSettings.isEmailNotificationEnabled() && m.getType().length() > 0
								&& recebeNotificacaoViaEmail) {
							notificationIndicator.setNotifyByEmail(notificate);
							// The log is requested only when the e-mail template references it;
							// insertMessage then copies the event log into the queued message.
							notificationIndicator.setSendLog(m.containsLogInEmailTemplate());
						}
						boolean recebeNotificacaoViaSMS = m.getType().charAt(1) == '1';
						if (sigmaSettings.isSmsNotificationEnabled() && m.getType().length() > 1
								&& recebeNotificacaoViaSMS) {
							notificationIndicator.setNotifyBySms(notificate);
						}
						// Inside the day check, push is flagged only for codes marked for web
						// alarm.
						if (recebeNotificacaoViaPush && ev.getCode().isWebAlarme()) {
							notificationIndicator.setNotifyByMobilePush(notificate);
						}
						boolean recebeNotificacaoViaAMTMobile = m.getType().charAt(4) == '1';
						if (m.isAmtMobile() && m.getType().length() > 4 && recebeNotificacaoViaAMTMobile) {
							notificationIndicator.setNotifyByAmtMobilePush(notificate);
						}
					}
				}
			}
		}
		return notificationIndicator;

	}

	/**
	 * @param ev {@link MySecuritySimpleEvent}
	 * @return retorna verdadeiro caso a conta possua um serviço MySecurity.
	 */
	private static boolean hasMySecurityService(MySecuritySimpleEvent ev) {
		// A null service id is treated as 0, so the account counts as having no MySecurity
		// service.
		return 0 != ObjectUtils.defaultIfNull(ev.getServicoMySecurityId(), 0L);
	}

	/**
	 * Returns false only for an X2 event when the settings allow just the first X2 notification
	 * and the central was already notified of one; every other case returns true.
	 */
	private boolean verifyX2FirstNotification(Event ev, SigmaSettings sigmaSettings, Central central) {
		if (ev.isX2() && sigmaSettings.isNotificateFirstX2Only()) {
			return !central.isX2Notificated();
		} else {
			return true;
		}
	}

	/**
	 * Computes the same holiday-or-weekday day value as getDay, but from a Central, using the
	 * central's time for the holiday check.
	 */
	public int getDayEventNotification(ICentralDAO dao, Central central, IAlarmScheduleDAO schdDao) throws Exception {
		Integer day;
		Calendar c = new GregorianCalendar();
		c.setTime(dao.getTimeCentral(central.getIdCustomer()));
		if (schdDao.isHoliday(c, central.getIdCity(), central.getState())) {
			day = 8;
		} else {
			day = dao.getTodayIdClient(central.getIdCustomer());
		}
		return day;
	}

	/**
	 * Queues the event once per raised channel by reusing one Message object, changing its type
	 * before each insert. Events already notified or whose code is a discard event are skipped.
	 * Each insert marks the event as notified.
	 */
	public void insertMessage(Event ev, Central central, IMessageDAO messageDAO, NotificationIndicator indicator)
			throws SQLException, Exception {		
		try {
			if (!ev.isNotified() && !ev.getCode().isDiscartEvent()) {
				// insert message
				Message message = new Message();
				message.setIdCustomer(ev.getIdCustomer());
				message.setIdEvent(ev.getId());
				message.setEventDescription(ev.getPhrase());
				message.setEventReceptionTime(ev.getReceptionTime());
				message.setEventType(ev.getCode().getType());
				message.setEventCode(ev.getEventCode());
				message.setAddress(central.getAddress());
				message.setNeighborhood(central.getNeighborhood());
				message.setCity(central.getCity());
				message.setState(central.getState());
				message.setIdHistorico(ev.getCdHistorico());
				message.setRecebimento(indicator.isRecebimento());
				message.setFechando(ev.isClosed());
				message.setWasDisplaced(indicator.isDeslocado());

				
				if(indicator.isSendLog()){
					message.setLog(ev.getConcatenatedLogAndObservation());
				}
				
				if (indicator.isNotifyByEmail()) {
					message.setType(EventNotificationType.EMAIL);
					messageDAO.insertMessage(message);
					ev.setNotified(true);
				}
				if (indicator.isNotifyBySms()) {
					message.setType(EventNotificationType.SMS);
					messageDAO.insertMessage(message);
					ev.setNotified(true);
				}
				// On-demand monitoring always queues a MOBILE_PUSH row, even when the push flag is
				// off.
				if (indicator.isNotifyByMobilePush() || central.isOnDemandMonitoring()) {
					message.setType(EventNotificationType.MOBILE_PUSH);
					messageDAO.insertMessage(message);
					ev.setNotified(true);
				}
				if (indicator.isNotifyByAmtMobilePush()) {
					message.setType(EventNotificationType.AMT_MOBILE_PUSH);
					messageDAO.insertMessage(message);
					ev.setNotified(true);
				}
				// Update-hour rows use a separate insert and are never queued for on-demand
				// monitoring centrals.
				if(indicator.isNotifyByUpdateHourMobilePush() && !central.isOnDemandMonitoring()) {
					message.setType(EventNotificationType.UPDATE_HOUR_MOBILE_PUSH);
					messageDAO.insertMessageUpdateHour(message);
					ev.setNotified(true);
				}
			}
		} catch (SQLException e) {
			// SQL errors are logged, the event is left not notified and the error is rethrown;
			// other errors are logged here and not rethrown to the caller.
			logger.error("PCFCD32: " + LogUtils.getExceptionMessage(e));
			ev.setNotified(false);
			throw e;
		} catch (Exception e) {
			logger.error("PCFCD33: " + LogUtils.getExceptionMessage(e));
		}

	}
	
	

}
