/*
 * Routes status messages, dialogs and counters from the processing threads to the Swing window and
 * panels. The window and each panel are stored as Object through setters and cast to their
 * concrete panel class when used. Message appends and the queued dialog run later on the event
 * dispatch thread via EventQueue.invokeLater. The counter and buffer methods read static totals
 * and settings and update labels directly on the calling thread. The buffer check also beeps and
 * sends at most one e-mail per stretch above the limit.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;
import br.com.zenlalin.sigmaProcessor.view.panel.ReceptedDataMessagesPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.ReceptorPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.ReplicationPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.TCPIPReceptionPanel;
import br.com.zenlalin.sigmaProcessor.view.util.NarrowOptionPane;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class TOUpdateInterface {

	Logger logger = Logger.getLogger(LogUtils.class);
	
	private Object mainUI;
	
	private Object receptorPanel;
	
	private Object receptedDataMessagesPanel;
	
	private Object replicationPanel;
	
	private Object tcpipReceptionPanel;
	
	private boolean bufferOverflowNotificated = false;
	
	private NarrowOptionPane optionPane = new NarrowOptionPane(100);

	/**
	 * Shows a modal dialog on the caller's own thread and returns only after it is closed, with
	 * the main window as parent.
	 */
	public void showMessageDialogNoThread (String message, String title, int messageId){
		JOptionPane.showMessageDialog((Component) mainUI, message, title, messageId);	
	}
	/**
	 * Queues the dialog on the event dispatch thread and returns at once, so callers off that
	 * thread are not blocked.
	 */
	public void showMessageDialog (String message, String title, int messageId){
		EventQueue.invokeLater(new ShowMessageDialogThread(message,title, messageId));
	}
	
	/**
	 * Reuses the single NarrowOptionPane field, setting its message and type before each
	 * createDialog, so every queued dialog shares one pane instance.
	 */
	private class ShowMessageDialogThread implements Runnable{

		String title;
		String message;
		int messageId;

		public ShowMessageDialogThread (){
		}
		
		public ShowMessageDialogThread (String message, String title, int messageId){
			this.title = title;
			this.messageId = messageId;
			this.message = message;
		}
		
		public void run() {
			MainUI frame = (MainUI) mainUI;
			optionPane.setMessage(message);
			optionPane.setMessageType(messageId);
			JDialog dialog = optionPane.createDialog(frame,title);
			dialog.setVisible(true);
		}
	}

	
	/**
	 * Appends one line to a text area, dropping its oldest line first once the area holds more
	 * than maxRows lines.
	 */
	private class UpdateMessageListThread implements Runnable {

		JTextArea textarea;
		String message;
		int maxRows;
		boolean printDateTime;
		
		public UpdateMessageListThread ()
		{
		}
		
		public UpdateMessageListThread (JTextArea textarea, String message, int maxRows, boolean printDateTime)
		{
			this.textarea = textarea;
			this.maxRows = maxRows;
			this.message = message;
			this.printDateTime = printDateTime;
		}

		public void run() 
		{
			// Index just past the first newline. For "x\ny\n" this is 2, so remove(0, 2) drops
			// "x\n". With no newline indexOf gives -1, the index is 0 and nothing is removed.
			int indice = textarea.getText().indexOf("\n") + 1; 
			// At most one line is removed per append, so an area already far over maxRows shrinks
			// only one line per message.
			if (textarea.getLineCount() > maxRows) {
				try {
					textarea.getDocument().remove(0, indice);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
			if (printDateTime) {
				message = DateUtils.nowToString() + ": " + message + "\n";
			} else {
				message = message + "\n";				
			}
			
			textarea.append(message);
			// Moving the caret to the end keeps the newest line in view.
			textarea.setCaretPosition(textarea.getDocument().getLength());
		}
	}
	
	private void addMessageSwing (JTextArea textarea, String message, int maxRows, boolean printDateTime) 
	{
		EventQueue.invokeLater(new UpdateMessageListThread(textarea, message, maxRows, printDateTime));
	}

	/**
	 * The instanceof check also skips the call while no receptor panel has been set, since null is
	 * not an instance.
	 */
	public void addMessageReceptedData(String msg)
	{
		if (receptorPanel instanceof JPanel) {
			ReceptorPanel frame = (ReceptorPanel)receptorPanel;
			addMessageSwing(frame.getMessagesTextArea(), msg, 500, true);
		}
	}

	public void addMessageSentData(String msg)
	{
		if (getReplicationPanel() instanceof JPanel) {
			ReplicationPanel frame = (ReplicationPanel)getReplicationPanel();
			addMessageSwing(frame.getMessagesList(), msg, 500, true);
		}
	}

	public Object getReceptorPanel() {
		return receptorPanel;
	}

	public void setReceptorPanel(Object receptorPanel) {
		this.receptorPanel = receptorPanel;
	}

	public Object getReceptedDataMessagesPanel() {
		return receptedDataMessagesPanel;
	}

	public void setReceptedDataMessagesPanel(Object receptedDataMessagesPanel) {
		this.receptedDataMessagesPanel = receptedDataMessagesPanel;
	}


	public Object getReplicationPanel() {
		return replicationPanel;
	}

	public void setReplicationPanel(Object replicationPanel) {
		this.replicationPanel = replicationPanel;
	}
	
	public Object getTcpipReceptionPanel() {
		return tcpipReceptionPanel;
	}

	public void setTcpipReceptionPanel(Object tcpipReceptionPanel) {
		this.tcpipReceptionPanel = tcpipReceptionPanel;
	}

	public boolean transmittersTableExists()
	{
		if (getTcpipReceptionPanel() != null)
			return ((TCPIPReceptionPanel)getTcpipReceptionPanel()).getTransmittersTable() != null;
		else
			return false;
	}

	public void updateTransmittersTable()
	{
		((TCPIPReceptionPanel)getTcpipReceptionPanel()).updateTransmittersTable();
	}

	/**
	 * Unlike the other add methods, this casts and uses the panel without checking that it has
	 * been set.
	 */
	public void addMessageTCPIPReception(String msg)
	{
		TCPIPReceptionPanel panel = (TCPIPReceptionPanel)tcpipReceptionPanel;
		addMessageSwing(panel.getMessagesList(),msg, 500, true);
	}

	public void addMessageKeepAlive(String msg)
	{
		ReceptedDataMessagesPanel panel = (ReceptedDataMessagesPanel)receptedDataMessagesPanel;
		if (panel != null)
			addMessageSwing(panel.getKeepAliveTextarea(),msg, 500, true);
	}

	public Object getMainUI() {
		return mainUI;
	}

	public void setMainUI(Object mainUI) {
		this.mainUI = mainUI;
	}

	/**
	 * Received and refused totals come from both SerialPortListener and SocketListener, but
	 * processed and generated come only from SerialPortListener.
	 */
	public void updateEventCountersLabels()
	{
		ReceptedDataMessagesPanel panel = (ReceptedDataMessagesPanel)getReceptedDataMessagesPanel();
		
		panel.updateReceivedLabel(SerialPortListener.getTotalReceivedEvents());
		panel.updateTcpipReceivedLabel(SocketListener.getTotalReceivedEvents());
		panel.updateRefusedLabel(SerialPortListener.getTotalRefusedEvents());
		panel.updateTcpipRefusedLabel(SocketListener.getTotalRefusedEvents());
		panel.updateProcessedLabel(SerialPortListener.getTotalProcessedEvents());
		panel.updateGeneratedLabel(SerialPortListener.getTotalGeneratedEvents());
	}

	public void updateNumberEventsInBufferLabel (Long	n)
	{
		try {
			ReceptedDataMessagesPanel panel = (ReceptedDataMessagesPanel)getReceptedDataMessagesPanel();
			panel.updateBufferLabel(n);

			Settings settings = ProcessorSettingsThread.getProcessorSettings();
			// The alarm is active only when a limit is set and positive. Example with limit 100:
			// n=150 beeps and sends the e-mail, n=160 only beeps, n=90 clears the flag, and a
			// later n=120 may e-mail again.
			if ( settings.getEventsInBufferAlarmLimit() != null &&
				 settings.getEventsInBufferAlarmLimit().intValue() > 0 &&
				 n > settings.getEventsInBufferAlarmLimit().intValue())
			{
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				toolkit.beep();

				// The flag holds back repeat e-mails while the count stays above the limit. It is
				// cleared below, so the next crossing notifies again if notification is enabled.
				if (!bufferOverflowNotificated && 
					settings.isNotificateBufferOverflow()) 
				{
					bufferOverflowNotificated = true;
					// Built with the localized limit-exceeded text and the configured
					// buffer-notification address, then started.
					EMailUtils emailUtils = new EMailUtils (null,
							I18NUtils.getString(I18N_N_Z.THE_NUMBER_OF_EVENTS_IN_BUFFER_EXCEEDED_THE_SPECIFIED_LIMIT), 
							I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR) +": "+
								I18NUtils.getString(I18N_N_Z.THE_NUMBER_OF_EVENTS_IN_BUFFER_EXCEEDED_THE_SPECIFIED_LIMIT),
							null,
							settings.getEmailBufferNotification(), 
							null, null); 	
					emailUtils.start();
				}
			} else {
				bufferOverflowNotificated = false;
			}
		} catch (Exception e) {
			logger.error("TOINT01: "+e.getMessage());
		}	
	}
}
