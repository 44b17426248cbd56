/*
 * Asks the user whether to build the BI aggregation tables when the delegate says they are needed,
 * and builds them off the Swing event thread if the user agrees. run shows a Yes/No dialog over
 * the main window it takes from the transfer object. A SwingWorker then calls
 * createAggregationTables in doInBackground and, in done, reports a failure. The main window's
 * wait dialog is shown right after the worker starts and is hidden in done's finally block.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.delegate.BIDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;
import br.com.zenlalin.util.I18NUtils;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class BIUpdateThread extends Thread {
	TOUpdateInterface to;
	/**
	 * When true, the prompt is about rebuilding, so the "structure not created" prefix is left out
	 * of the message.
	 */
	boolean recriar = false;
	Logger logger = Logger.getLogger(LogUtils.class);
	BIDelegate bidelegate = new BIDelegate();
	
	public BIUpdateThread() {
		this.setName(this.getClass().getName());
	}
	
	public BIUpdateThread(TOUpdateInterface to, boolean recriar) {
		this.to = to;
		this.recriar = recriar;
	}
	
	public void run() {
		try {
			// The delegate decides from recriar whether a prompt is needed at all; a false result
			// ends run without showing anything.
			if (bidelegate.alertUserAggregationTablesCreation(this.recriar)) {
				String[] options = { I18NUtils.getString(I18N_N_Z.YES), I18NUtils.getString(I18N_N_Z.NO) };
				String msg = "";
				if (!this.recriar)
					msg = I18NUtils.getString(I18N_A_M.BI_STRUCTURE_NOT_CREATED);

				msg += I18NUtils.getString(I18N_A_M.BI_CREATION_MESSAGE);

				// The default button is options[1], the No option, so pressing Enter declines the
				// creation.
				int i = JOptionPane.showOptionDialog((JFrame) to.getMainUI(), msg, "Atenção", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (i == JOptionPane.YES_OPTION) {
					SwingWorker<Boolean, Void> w = new SwingWorker<Boolean, Void>() {
						@Override
						public Boolean doInBackground() {
							try {
								bidelegate.createAggregationTables();
								return true;
							} catch (Exception e) {
								logger.error("BIUpdateThread.doInbackground: " + LogUtils.getExceptionMessage(e));
							}
							// An exception from table creation is logged and turned into false, so
							// done shows the error dialog through the normal path instead of get()
							// throwing.
							return false;
						}

						public void done() {
							try {

								boolean ret = get();
								if (!ret) {

									JOptionPane.showMessageDialog((JFrame) to.getMainUI(),
											I18NUtils.getString(I18N_N_Z.UNABLE_TO_CREATE_AGGREGATION_TABLES),
											I18NUtils.getString(I18N_A_M.ERROR),
											JOptionPane.INFORMATION_MESSAGE);
								}
							} catch (Exception e) {
								logger.error("BIUpdateThread.done: " + LogUtils.getExceptionMessage(e));
								((MainUI) to.getMainUI()).jdAguarde.setVisible(false);
								JOptionPane.showMessageDialog((JFrame) to.getMainUI(),
										I18NUtils.getString(I18N_N_Z.UNABLE_TO_CREATE_AGGREGATION_TABLES),
										I18NUtils.getString(I18N_A_M.ERROR),
										JOptionPane.INFORMATION_MESSAGE);
							} finally {
								((MainUI) to.getMainUI()).jdAguarde.setVisible(false);
							}
						}
					};
					w.execute();
					((MainUI) to.getMainUI()).jdAguarde.setVisible(true);
				}
			}
		} catch (Exception e) {
			logger.error("BIUpdateThread: " + LogUtils.getExceptionMessage(e));
			logger.error("MainUI.construtor.bi: " + LogUtils.getExceptionMessage(e));
		}
	}
}
