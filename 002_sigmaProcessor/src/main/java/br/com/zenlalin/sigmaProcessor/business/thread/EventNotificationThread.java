/*
 * Polls once per second for event notifications of the one type given at construction, through a
 * single facade built when run starts.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.EventNotificationFacade;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class EventNotificationThread extends Thread{

	Logger logger = Logger.getLogger(LogUtils.class);
	
	Enumeration.EventNotificationType type;
	
	public EventNotificationThread(Enumeration.EventNotificationType type) {
		super();
		this.type = type;
		// The thread takes the type's name, which tells threads for different types apart.
		setName(type.toString());
	}
	
	public void run(){
		
		try {
			
			EventNotificationFacade facade = new EventNotificationFacade();
			
			while (true) {
				
				try {
					
					sleep(1000);
					
					facade.processEventNotifications(type);
					
				} catch (Exception e){
					logger.error("ENTHR01: " + e.getMessage());
				}
			}
		}
		catch (Error e) {
			logger.error("ENTHR02: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
