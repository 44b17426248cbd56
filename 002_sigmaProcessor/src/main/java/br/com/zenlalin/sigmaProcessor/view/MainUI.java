/*
 * Builds and runs the main window of the processor: main reads the command-line switches and
 * property-based switches, then creates the window on the Swing event thread and runs the startup
 * checks before showing it. The constructor sets up logging and checks serial ports and the local
 * database, aborting on fatal errors. It then migrates settings, builds the widgets in
 * initComponents, and wires four tabs and three modal dialogs. The frame and every panel share one
 * TOUpdateInterface object, reached through the static getTo once the constructor has stored the
 * instance. validateLicenceAndConfigurationFiles must run after construction because its dialogs
 * and checks use that shared object.
 */
package br.com.zenlalin.sigmaProcessor.view;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaProcessor.business.config.Configuration;
import br.com.zenlalin.sigmaProcessor.business.delegate.ReceptorDelegate;
import br.com.zenlalin.sigmaProcessor.business.delegate.SigmaSettingsDelegate;
import br.com.zenlalin.sigmaProcessor.business.delegate.SigmaXReplicationDelegate;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReplication;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.thread.BIUpdateThread;
import br.com.zenlalin.sigmaProcessor.business.thread.LicenseKeyValidationThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaXEventReplicationThread;
import br.com.zenlalin.sigmaProcessor.business.thread.UraManagerThread;
import br.com.zenlalin.sigmaProcessor.exception.MigrationFailedException;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsSigmaX;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;
import br.com.zenlalin.sigmaProcessor.util.SystemUtils;
import br.com.zenlalin.sigmaProcessor.view.panel.ManualEventGenerationPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.ReceptedDataMessagesPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.ReceptorPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.ReplicationPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.SettingsPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.SigmaXReplicationPanel;
import br.com.zenlalin.sigmaProcessor.view.panel.TCPIPReceptionPanel;
import br.com.zenlalin.util.I18NUtils;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * Interface principal do proxy.
 */
public class MainUI extends JFrame {
	
	/**
	 * Shared object handed to every panel and worker thread so they can reach each other and this
	 * frame; the constructor stores this frame in it and registers the message and replication
	 * panels, so panels built earlier in the constructor must not expect those entries yet.
	 */
	private TOUpdateInterface to = new TOUpdateInterface();
	
	/**
	 * Painel de gerenciamento dos receptores
	 */
    ReceptorPanel receptorPanel;
    
    /**
	 * Painel de gerenciamento dos eventos TCPIP.
	 */
    TCPIPReceptionPanel tcpipReceptionPanel;

    
    /**
	 * Painel de gerenciamento das mensagens de eventos associados a centrais de alarme.
	 */
    ReplicationPanel replicationPanel;   
    
    /**
	 * Painel de edicao das configuracoes do proxy
	 */
    SettingsPanel settingsPanel;

    /**
	 * Painel de replicacao de dados para o Sigma X
	 */
    SigmaXReplicationPanel sigmaXReplicationPanel;
 
    
	/**
	 * Static and null until the constructor assigns it after the log files are initialised, so
	 * nothing may log through it before a MainUI has been constructed.
	 */
	static Logger logger;
	
	/**
	 * Painel de geracao manual de eventos
	 */
	ManualEventGenerationPanel megPanel = null;
	
	/**
	 * Receptor delegate created in the constructor and reused for the port probe, both database
	 * checks and the company list; the close handler builds its own separate instance.
	 */
	ReceptorDelegate delegate;
	
	/**
	 * Set partway through the constructor, after settings migration; getTo returns null before
	 * that point.
	 */
	static MainUI instance;
	
	/**
	 * Set by main when an argument equals "ura" in any letter case; it must be set before the
	 * constructor runs, which reads it for the title suffix, the receptor panel and the
	 * UraManagerThread start.
	 */
	static boolean enableUra = false;
	
	/**
	 * Delegate para configuracoes da replicacao de dados para o sigma X
	 */
	SigmaXReplicationDelegate sigmaXReplicationDelegate = new SigmaXReplicationDelegate();
	
	/**
	 * Widgets below are all created and laid out in initComponents; the constructor touches
	 * several of them afterwards, so that call must come before any use.
	 */
	private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    /**
     * Public modal wait dialog with no window decorations; it is centred here but never shown by
     * this class.
     */
    public javax.swing.JDialog jdAguarde;
    private javax.swing.JDialog jdSigmaXReplication;
    private javax.swing.JDialog jdSobre;
    private javax.swing.JLabel jlVersion;
    /**
     * Public so other code can toggle it; the constructor enables it only when the stored settings
     * report the BI option as on.
     */
    public javax.swing.JMenuItem jmiRecriarTabelasAgregacao;
    private javax.swing.JDialog manualEventGenerationDialog;
    private javax.swing.JMenuItem manualEventsGenerationItem;
    private javax.swing.JMenu menu;
    private javax.swing.JDialog settingsDialog;
    private javax.swing.JMenuItem settingsItem;
    private javax.swing.JMenuItem sigmaXReplicationItem;
    private javax.swing.JTabbedPane tabsPanel;

	/**
	 * Cria uma nova instancia de MainUI
	 */
	public MainUI(String title) {
		
		// The suffix is appended before setTitle at the end of the constructor, so the window
		// title carries the mode marker from the first time it is shown.
		if(enableUra)
			title += I18NUtils.getString(I18N_A_M.ARU_MODE_PARENTESIS);
		
		// Both loggers must be initialised before the Logger lookup below, because every error
		// path in the constructor writes through the static logger.
		LogUtils.initLogger(Enumeration.SigmaModule.PROCESSOR);
		LogUtilsSigmaX.initLogger();
		MainUI.logger = Logger.getLogger(LogUtils.class);	
		
		delegate = new ReceptorDelegate();
		
		try {
			// Only the exception matters here; the port list is not kept, and any failure to
			// enumerate ports ends the process with status 1 before any database work starts.
			delegate.getAllAvaiablePorts();
		} catch (Exception e) { 
			logger.error(LogUtils.getExceptionMessage(e)); 		
			JOptionPane.showMessageDialog(this, 
					I18NUtils.getString(I18N_N_Z.UNABLE_TO_START_SERIAL_PORTS_MESSAGE), 
					I18NUtils.getString(I18N_A_M.ERROR), JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}		
		
		// A failed local database check is treated as a sign that another instance holds it; the
		// dialog parent comes from the shared object, which has no frame registered yet at this
		// point.
		if(!delegate.validateLocalDatabaseConnection())
		{
			JOptionPane.showMessageDialog((MainUI) to.getMainUI(), I18NUtils.getString(I18N_N_Z.
					UNABLE_TO_START_APPLICATION_VERIFY_IF_ANOTHER_INSTANCE_IS_RUNNING), 
					I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), JOptionPane.ERROR_MESSAGE);
			SystemUtils.exitApplication();
		}
		
		try {
		
			// Only a connection refusal and a failed migration are fatal, each exiting with status
			// 1 after its own message; any other exception is just logged and startup continues.
			DataBaseConnectionPool.migrateSettings();
			
		} catch(java.net.ConnectException ce)
		{
			logger.error("MainUI.construtor(N\u00e3o foi poss\u00edvel conectar ao banco de dados):" + LogUtils.getExceptionMessage(ce));
			
			JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.
					UNABLE_TO_START_APPLICATION_DATABASE_NETWORK_SETTINGS), I18NUtils.getString(I18N_A_M.ERROR),
					JOptionPane.ERROR_MESSAGE);
			
			System.exit(1);			
		} catch(MigrationFailedException mfe)
		{
			logger.error("MainUI.construtor(Falha na migra\u00e7\u00e3o das configura\u00e7\u00f5es):"  + LogUtils.getExceptionMessage(mfe));
			
			JOptionPane.showMessageDialog(this, I18NUtils.getString(I18N_N_Z.
					UNABLE_TO_START_APPLICTION_MIGRATION_PROBLEM), I18NUtils.getString(I18N_A_M.ERROR),
					JOptionPane.ERROR_MESSAGE);
			
			System.exit(1);			
		} catch(Exception e)
		{
			logger.error("MainUI.construtor:"  + LogUtils.getExceptionMessage(e));
		}
		
		// From here on the static getTo resolves to this frame's shared object, which the panel
		// constructors below depend on.
		instance = this;
		
		SigmaSettingsDelegate ssDelegate = new SigmaSettingsDelegate(); 
		
		try {
			// A failure to record the version is logged and does not stop startup.
			ssDelegate.updateVersion();
		} catch (Exception e) { logger.error("MainUI.construtor 1: "  + LogUtils.getExceptionMessage(e)); }
		
		String inicializacao = "Inicializando processador 9.8.0.0";
		
		// The SerialIO system property is set by main either from an argument or from the "dll"
		// property, so the startup log line shows which serial mode was chosen.
		if(System.getProperty("SerialIO") != null)
			inicializacao += " (SerialIO)";
		
		inicializacao += "...";
		
		logger.info(inicializacao);
		
		// Creates every widget and dialog; jdAguarde, the menu items and the dialogs used below
		// are null until this call returns.
		initComponents();
		jdAguarde.setLocationRelativeTo(this);
		// Registers this frame in the shared object so dialogs shown later by other code can use
		// it as their parent.
		getTo().setMainUI(this);
		
		
		try {
			// Both settings-driven steps share one try block, so if reading the settings fails the
			// BI menu item keeps its default enabled state and the replication thread is not
			// started.
			SigmaSettings settings = ssDelegate.getSigmaSettings();
			
			jmiRecriarTabelasAgregacao.setEnabled(settings.isBiEnabled());
			
			if(settings.isSigmaXReplicationEnabled())
			{
				// Started once through its singleton accessor, and only when replication is
				// switched on in the stored settings.
				SigmaXEventReplicationThread.getInstance().start();
			}
		} catch (Exception e) { logger.error("MainUI.construtor(enabled recriar): "  + LogUtils.getExceptionMessage(e)); }

		setTitle(title);
		
		/* ABA DE RECEPCAO */
		ReceptedDataMessagesPanel receptedDataMessagesPanel = new ReceptedDataMessagesPanel();
		
		/* ABA DE EVENTOS TCPIP */
		tcpipReceptionPanel = new TCPIPReceptionPanel(to);

		// The message panel is registered in the shared object before the replication and receptor
		// panels are built, since they receive that object in their constructors.
		getTo().setReceptedDataMessagesPanel(receptedDataMessagesPanel);

		/* ABA DE REPLICACAO */
		replicationPanel = new ReplicationPanel(getTo());
		getTo().setReplicationPanel(replicationPanel);
		
		/* ABA RECEPTORES */
		receptorPanel = new ReceptorPanel(getTo(), enableUra);	
		
		/* ABA DE RECEPCAO */
		tabsPanel.add(receptedDataMessagesPanel);
		// Titles are set by position, so the order of the add calls fixes the indices: 0 reception
		// messages, 1 serial receptors, 2 replication, 3 TCP/IP. tabsPanelPropertyChange switches
		// on these same indices.
		tabsPanel.setTitleAt(0, I18NUtils.getString(I18N_A_M.EVENT_RECEPTION));
		
		/* ABA RECEPTORES */
		tabsPanel.add(receptorPanel);
		tabsPanel.setTitleAt(1, I18NUtils.getString(I18N_N_Z.SERIAL_PORT_RECEPTION));
		
		/* ABA DE REPLICACAO */
		tabsPanel.add(replicationPanel);
		tabsPanel.setTitleAt(2, I18NUtils.getString(I18N_A_M.EVENTS_REPLICATION));
		// Evaluated once here; the tab stays in whatever enabled state the configuration flag had
		// at construction time.
		tabsPanel.setEnabledAt(2, Configuration.isConnectedToSigmaDatabase());
		
		/* ABA EVENTOS TCPIP */
		tabsPanel.add(tcpipReceptionPanel);
		tabsPanel.setTitleAt(3, I18NUtils.getString(I18N_N_Z.TCPIP_RECEPTION));
		
		/* DIALOG DE CONFIGURACAO */
		settingsPanel = new SettingsPanel(to);
		// Replaces the empty placeholder layout set in initComponents; pack then sizes the dialog
		// to the panel rather than to the 400 by 300 placeholder gap.
		settingsDialog.setContentPane(settingsPanel);
		settingsDialog.pack();
		settingsDialog.setLocationRelativeTo(this);
		
		/* DIALOG DE REPLICACAO DO SIGMA X */
		sigmaXReplicationPanel = new SigmaXReplicationPanel(jdSigmaXReplication);
		jdSigmaXReplication.setContentPane(sigmaXReplicationPanel);
		jdSigmaXReplication.pack();
		jdSigmaXReplication.setLocationRelativeTo(this);

		/* DIALOG DE GERACAO MANUAL DE EVENTOS */
		megPanel = new ManualEventGenerationPanel(to);
		manualEventGenerationDialog.setContentPane(megPanel);
		manualEventGenerationDialog.pack();
		manualEventGenerationDialog.setLocationRelativeTo(this);
		
        // Overwrites the localised placeholder text set in initComponents with the fixed version
        // string shown in the about dialog.
        jlVersion.setText("9.8.0.0");
        
        jdSobre.setLocationRelativeTo(this);
        
		// The ARU manager starts only in ARU mode and outside the X mode; a failure to start it is
		// logged and the window still opens.
		if(enableUra && !SystemPropertiesUtils.isSigmaXmode())
		{
			/* Inicia gerenciamento do modo ARU da aplicacao */
			try { new UraManagerThread().start(); } catch(Exception e) { 
				logger.error("MainUI.constructor: " + e.getMessage()); 
			}
		}
		
        // The icon is loaded relative to this class's package on the classpath; a missing resource
        // makes getResource return null and the ImageIcon construction fail.
        setIconImage(new ImageIcon(getClass().getResource("sigma_64x64.png")).getImage());
        setLocationRelativeTo(this);
        
        this.pack();
	}
	
	/**
	 * Runs only outside the X mode. It lists running processes with the Windows tasklist command,
	 * then launches the task manager executable when no line of the listing contains its name. Any
	 * failure is logged and startup goes on.
	 */
	private void inicializarTaskManager() {

		try {
			
			if(!SystemPropertiesUtils.isSigmaXmode())
			{
				// The /nh switch drops the column header, so only process rows are scanned.
				Process proc = Runtime.getRuntime().exec("tasklist.exe /nh");
				boolean taskManagerStacked = false;
		
				BufferedReader reader=new BufferedReader(new InputStreamReader(proc.getInputStream()));
		
		        String line=null;
		        while((line=reader.readLine())!=null) 
		        {
					// A substring match, so any listing line that contains the executable name
					// counts as already running.
					if(line.trim().indexOf("SIGMA_TaskManager.exe")>-1) 
					{
						taskManagerStacked=true;
						break;
					}
		        }
		
				if(taskManagerStacked==false)
				{
					Process pr = Runtime.getRuntime().exec("SIGMA_TaskManager.exe");
					
					// Two handler threads drain the child's output and error streams; without
					// readers, a child that writes enough output can block on a full pipe.
					ProcessHandler handler = new ProcessHandler(pr.getInputStream(), "INPUT");
					ProcessHandler handler1 = new ProcessHandler(pr.getErrorStream(), "Error");
					
					handler.start();
					handler1.start();
				}
			}	
		} catch (Exception e) {
			logger.error("Nao foi poss\u00edvel inicializar o Sigma TaskManager: " + LogUtils.getExceptionMessage(e));
		}		
	} 
	
	/**
	 * Copies each line of one child-process stream to standard output, prefixed with the stream
	 * label and "->", until the stream ends; a read error is printed and the thread ends.
	 */
	class ProcessHandler extends Thread {
		
		InputStream inputStream;
		String streamType;
		
		public ProcessHandler(InputStream inputStream, String streamType) {
			this.inputStream = inputStream;
			this.streamType = streamType;
		}
		
		public void run() {
			
			try {
			
				InputStreamReader isr = new InputStreamReader(inputStream);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				
				// The loop ends when the child closes the stream, which normally happens when the
				// process exits.
				while ((line = br.readLine()) != null)
					System.out.println(streamType + "->" + line);
				
				br.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
	
	/**
	 * Static access point for the shared object; returns null until a MainUI constructor has
	 * reached the point where it stores the instance.
	 */
	public static TOUpdateInterface getTo()
	{
		if(instance != null)
			return instance.to;
		return null;
	}

	
	   /**
	    * Builds every widget, menu and dialog and attaches their listeners; the settings, manual
	    * event and replication dialogs get only an empty 400 by 300 layout here, and the
	    * constructor later replaces their content panes.
	    */
	   private void initComponents() {

	        settingsDialog = new javax.swing.JDialog(this);
	        manualEventGenerationDialog = new javax.swing.JDialog(this);
	        jdSobre = new javax.swing.JDialog(this);
	        jLabel1 = new javax.swing.JLabel();
	        jLabel3 = new javax.swing.JLabel();
	        jLabel6 = new javax.swing.JLabel();
	        jLabel7 = new javax.swing.JLabel();
	        jlVersion = new javax.swing.JLabel();
	        jLabel8 = new javax.swing.JLabel();
	        jLabel4 = new javax.swing.JLabel();
	        jLabel2 = new javax.swing.JLabel();
	        jButton1 = new javax.swing.JButton();
	        jdAguarde = new javax.swing.JDialog(this);
	        jLabel5 = new javax.swing.JLabel();
	        // Unlike the other dialogs this one is created with no owner frame; it is centred on
	        // this frame in the constructor.
	        jdSigmaXReplication = new javax.swing.JDialog();
	        tabsPanel = new javax.swing.JTabbedPane();
	        jMenuBar1 = new javax.swing.JMenuBar();
	        menu = new javax.swing.JMenu();
	        manualEventsGenerationItem = new javax.swing.JMenuItem();
	        jmiRecriarTabelasAgregacao = new javax.swing.JMenuItem();
	        settingsItem = new javax.swing.JMenuItem();
	        sigmaXReplicationItem = new javax.swing.JMenuItem();
	        jMenu1 = new javax.swing.JMenu();
	        jMenuItem1 = new javax.swing.JMenuItem();

	        settingsDialog.setTitle(I18NUtils.getString(I18N_N_Z.SETTINGS));
	        settingsDialog.setModal(true);
	        settingsDialog.setResizable(false);

	        // A single flexible gap of at least 400 wide stands in for content until
	        // setContentPane replaces the content pane.
	        GroupLayout settingsDialogLayout = new GroupLayout(settingsDialog.getContentPane());
	        settingsDialog.getContentPane().setLayout(settingsDialogLayout);
	        settingsDialogLayout.setHorizontalGroup(
	            settingsDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGap(0, 400, Short.MAX_VALUE)
	        );
	        settingsDialogLayout.setVerticalGroup(
	            settingsDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGap(0, 300, Short.MAX_VALUE)
	        );

	        settingsDialog.getAccessibleContext().setAccessibleParent(this);

	        manualEventGenerationDialog.setTitle(I18NUtils.getString(I18N_A_M.MANUAL_EVENTS_GENERATION));
	        manualEventGenerationDialog.setModal(true);
	        manualEventGenerationDialog.setResizable(false);

	        GroupLayout manualEventGenerationDialogLayout = new GroupLayout(manualEventGenerationDialog.getContentPane());
	        manualEventGenerationDialog.getContentPane().setLayout(manualEventGenerationDialogLayout);
	        manualEventGenerationDialogLayout.setHorizontalGroup(
	            manualEventGenerationDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGap(0, 400, Short.MAX_VALUE)
	        );
	        manualEventGenerationDialogLayout.setVerticalGroup(
	            manualEventGenerationDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGap(0, 300, Short.MAX_VALUE)
	        );

	        // The about dialog has a minimum size of 390 by 220 so its labels fit; the font style
	        // argument 0 is plain and 1 is bold in the Font calls below.
	        jdSobre.setTitle(I18NUtils.getString(I18N_A_M.ABOUT_SIGMA_SECURITY_SUITE));
	        jdSobre.setMinimumSize(new java.awt.Dimension(390, 220));

	        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/zenlalin/sigmaProcessor/view/SigmaSS.png"))); // NOI18N

	        jLabel3.setFont(new java.awt.Font("Arial", 0, 11));
	        jLabel3.setText("<html><b>Site:</b> www.vendor.example</html>");

	        jLabel6.setFont(new java.awt.Font("Arial", 0, 11));
	        jLabel6.setText(I18NUtils.getString(I18N_A_M.DESIGN_BY));

	        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/zenlalin/sigmaProcessor/view/zenlalin_mini.png"))); // NOI18N

	        jlVersion.setFont(new java.awt.Font("Arial", 0, 11));
	        jlVersion.setText(I18NUtils.getString(I18N_N_Z.VERSION));

	        jLabel8.setFont(new java.awt.Font("Arial", 0, 11));
	        jLabel8.setText(I18NUtils.getString(I18N_A_M.MODULE_PROCESSOR_HTML));

	        jLabel4.setFont(new java.awt.Font("Arial", 0, 11));
	        jLabel4.setText("<html><b>Email:</b> contact@vendor.example</html>");

	        jLabel2.setFont(new java.awt.Font("Arial", 1, 11));
	        jLabel2.setText(I18NUtils.getString(I18N_N_Z.VERSION_COLON));

	        jButton1.setFont(new java.awt.Font("Arial", 0, 11));
	        jButton1.setText(I18NUtils.getString(I18N_A_M.CLOSE));
	        jButton1.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                jButton1ActionPerformed(evt);
	            }
	        });

	        GroupLayout jdSobreLayout = new GroupLayout(jdSobre.getContentPane());
	        jdSobre.getContentPane().setLayout(jdSobreLayout);
	        jdSobreLayout.setHorizontalGroup(
	            jdSobreLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(jdSobreLayout.createSequentialGroup()
	                .addContainerGap()
	                .addGroup(jdSobreLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addGroup(jdSobreLayout.createSequentialGroup()
	                        .addComponent(jLabel1)
	                        .addGap(10, 10, 10)
	                        .addGroup(jdSobreLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                            .addGroup(jdSobreLayout.createSequentialGroup()
	                                .addComponent(jLabel2)
	                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                                .addComponent(jlVersion))
	                            .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
	                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                            .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
	                    .addGroup(jdSobreLayout.createSequentialGroup()
	                        .addComponent(jLabel6)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                        .addComponent(jLabel7)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 143, Short.MAX_VALUE)
	                        .addComponent(jButton1)))
	                .addContainerGap())
	        );
	        jdSobreLayout.setVerticalGroup(
	            jdSobreLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(GroupLayout.Alignment.TRAILING, jdSobreLayout.createSequentialGroup()
	                .addGroup(jdSobreLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addGroup(jdSobreLayout.createSequentialGroup()
	                        .addGap(19, 19, 19)
	                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                        .addGap(4, 4, 4)
	                        .addGroup(jdSobreLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                            .addComponent(jlVersion)
	                            .addComponent(jLabel2))
	                        .addGap(18, 18, 18)
	                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	                    .addGroup(jdSobreLayout.createSequentialGroup()
	                        .addContainerGap()
	                        .addComponent(jLabel1)))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 82, Short.MAX_VALUE)
	                .addGroup(jdSobreLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
	                    .addComponent(jLabel6)
	                    .addComponent(jLabel7)
	                    .addComponent(jButton1))
	                .addContainerGap())
	        );

	        // The wait dialog ignores the window close button and has no title bar, so only code
	        // can hide it again.
	        jdAguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	        jdAguarde.setTitle(I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR));
	        jdAguarde.setIconImage(null);
	        jdAguarde.setIconImages(null);
	        jdAguarde.setMinimumSize(new java.awt.Dimension(206, 128));
	        jdAguarde.setModal(true);
	        jdAguarde.setUndecorated(true);
	        jdAguarde.setResizable(false);

	        jLabel5.setFont(new java.awt.Font("Arial", 1, 11));
	        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/br/com/zenlalin/sigmaProcessor/view/loading.gif"))); // NOI18N
	        jLabel5.setText(I18NUtils.getString(I18N_N_Z.WAIT_SUSPENSION_POINTS));
	        jLabel5.setBorder(javax.swing.BorderFactory.createEtchedBorder());

	        GroupLayout jdAguardeLayout = new GroupLayout(jdAguarde.getContentPane());
	        jdAguarde.getContentPane().setLayout(jdAguardeLayout);
	        jdAguardeLayout.setHorizontalGroup(
	            jdAguardeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
	        );
	        jdAguardeLayout.setVerticalGroup(
	            jdAguardeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
	        );

	        jdSigmaXReplication.setTitle(I18NUtils.getString(I18N_N_Z.SIGMA_X_REPLICATION));
	        jdSigmaXReplication.setModal(true);
	        jdSigmaXReplication.setResizable(false);

	        GroupLayout jdSigmaXReplicationLayout = new GroupLayout(jdSigmaXReplication.getContentPane());
	        jdSigmaXReplication.getContentPane().setLayout(jdSigmaXReplicationLayout);
	        jdSigmaXReplicationLayout.setHorizontalGroup(
	            jdSigmaXReplicationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGap(0, 400, Short.MAX_VALUE)
	        );
	        jdSigmaXReplicationLayout.setVerticalGroup(
	            jdSigmaXReplicationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGap(0, 300, Short.MAX_VALUE)
	        );

	        // The frame ignores the close button itself; the window listener below routes closing
	        // to formWindowClosing, which asks for confirmation and ends the process.
	        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	        setResizable(false);
	        addWindowListener(new java.awt.event.WindowAdapter() {
	            public void windowClosing(java.awt.event.WindowEvent evt) {
	                formWindowClosing(evt);
	            }
	        });

	        tabsPanel.setFont(new java.awt.Font("Arial", 0, 11));
	        tabsPanel.addMouseListener(new java.awt.event.MouseAdapter() {
	            public void mouseReleased(java.awt.event.MouseEvent evt) {
	                tabsPanelMouseReleased(evt);
	            }
	        });
	        // The refresh runs on any bound property change of the tabbed pane and is chosen by
	        // whichever tab is selected at that moment.
	        tabsPanel.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
	            public void propertyChange(java.beans.PropertyChangeEvent evt) {
	                tabsPanelPropertyChange(evt);
	            }
	        });

	        menu.setText(I18NUtils.getString(I18N_N_Z.OPTIONS));
	        menu.setFont(new java.awt.Font("Arial", 0, 11));

	        manualEventsGenerationItem.setFont(new java.awt.Font("Arial", 0, 11));
	        manualEventsGenerationItem.setText(I18NUtils.getString(I18N_A_M.MANUAL_EVENTS_GENERATION));
	        manualEventsGenerationItem.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                manualEventsGenerationItemActionPerformed(evt);
	            }
	        });
	        menu.add(manualEventsGenerationItem);

	        jmiRecriarTabelasAgregacao.setFont(new java.awt.Font("Arial", 0, 11));
	        jmiRecriarTabelasAgregacao.setText(I18NUtils.getString(I18N_N_Z.RECREATE_DATA_SCRUCTURE_FOR_SIGMA_INTELLIGENCE));
	        jmiRecriarTabelasAgregacao.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                jmiRecriarTabelasAgregacaoActionPerformed(evt);
	            }
	        });
	        menu.add(jmiRecriarTabelasAgregacao);

	        settingsItem.setFont(new java.awt.Font("Arial", 0, 11));
	        settingsItem.setText(I18NUtils.getString(I18N_N_Z.SETTINGS));
	        settingsItem.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                settingsItemActionPerformed(evt);
	            }
	        });
	        menu.add(settingsItem);

	        sigmaXReplicationItem.setFont(new java.awt.Font("Arial", 0, 11));
	        sigmaXReplicationItem.setText(I18NUtils.getString(I18N_N_Z.SIGMA_X_REPLICATION));
	        sigmaXReplicationItem.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                sigmaXReplicationItemActionPerformed(evt);
	            }
	        });
	        menu.add(sigmaXReplicationItem);

	        jMenuBar1.add(menu);

	        jMenu1.setText(I18NUtils.getString(I18N_A_M.HELP));
	        jMenu1.setFont(new java.awt.Font("Arial", 0, 11));

	        jMenuItem1.setFont(new java.awt.Font("Arial", 0, 11));
	        jMenuItem1.setText(I18NUtils.getString(I18N_A_M.ABOUT));
	        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                jMenuItem1ActionPerformed(evt);
	            }
	        });
	        jMenu1.add(jMenuItem1);

	        jMenuBar1.add(jMenu1);

	        setJMenuBar(jMenuBar1);

	        GroupLayout layout = new GroupLayout(getContentPane());
	        getContentPane().setLayout(layout);
	        layout.setHorizontalGroup(
	            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(layout.createSequentialGroup()
	                .addContainerGap()
	                .addComponent(tabsPanel, GroupLayout.DEFAULT_SIZE, 890, Short.MAX_VALUE)
	                .addContainerGap())
	        );
	        layout.setVerticalGroup(
	            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
	                .addContainerGap()
	                .addComponent(tabsPanel, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
	                .addContainerGap())
	        );

	        pack();
	    }

	    /**
	     * Rebuilds the company combo each time the menu item is used, so the list reflects the
	     * database at that moment, then shows the modal dialog, which blocks here until closed.
	     */
	    private void manualEventsGenerationItemActionPerformed(java.awt.event.ActionEvent evt) {                                                           

	    	JComboBox companycb = megPanel.getCompanyCombo();
	    	
			companycb.removeAllItems();
			// The first entry is a Company built with null as its first argument and the localised
			// "all" label, so it stays at index 0 ahead of the loaded companies.
			companycb.addItem(new Company(null, I18NUtils.getString(I18N_A_M.ALL_FEMALE)));

			try {
				// Any error while loading companies is ignored, leaving only the "all" entry in
				// the combo.
				for(Company c : delegate.getAllCompanies())
				{
					companycb.addItem(c);				
				}			
			} catch(Exception e) { }	    	    	
	    	
	    	manualEventGenerationDialog.setVisible(true);
	    	
	    }                                                          

	    private void settingsItemActionPerformed(java.awt.event.ActionEvent evt) {                                             
	    	
	    	// Fields are refreshed from the stored settings before each showing, so edits
	    	// abandoned in an earlier session are not shown again.
	    	settingsPanel.populateSettingsFields();
	    	
	    	settingsDialog.setVisible(true);
	    }                                            

	    private void tabsPanelPropertyChange(java.beans.PropertyChangeEvent evt) {                                         
	    	
	    	// Tab 0 has no case and is never refreshed here; the other indices follow the add
	    	// order fixed in the constructor.
	    	switch(tabsPanel.getSelectedIndex())
	    	{
		    	case 1:
		    	{
		    		receptorPanel.updateReceptorTable();    		
		    		break;
		    	}
		    	case 2:
		    	{
		    		replicationPanel.updateReplicationTable();
		    		break;
		    	}
		    	case 3:
		    	{
		    		tcpipReceptionPanel.updateTransmittersTable();
		    		break;
		    	}
	    	}
	    	
	    	
	    }                                        

	    /**
	     * Empty handler kept attached to the tabbed pane; mouse release has no effect.
	     */
	    private void tabsPanelMouseReleased(java.awt.event.MouseEvent evt) {                                        
	    }                                       

	    /**
	     * Confirms before exiting. Only the first option, "yes", leads to shutdown; "no" or
	     * closing the prompt returns 1 or -1 and the window stays open.
	     */
	    private void formWindowClosing(java.awt.event.WindowEvent evt) {                                   
	        
	    	String[] alternativas = new String[2];
	    	alternativas[0] = I18NUtils.getString(I18N_N_Z.YES);
	    	alternativas[1] = I18NUtils.getString(I18N_N_Z.NO);
	    	
		    	// The last argument makes "no" the preselected button, so pressing Enter by
		    	// accident does not close the application.
		    	int resposta = JOptionPane.showOptionDialog(this, 
						I18NUtils.getString(I18N_A_M.DO_YOU_REALLY_WANT_TO_CLOSE_THE_APPLICATION), 
						I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), 
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE, 
						null, alternativas, alternativas[1]);
		
				if(resposta == 0)
				{
					/* Desativa todos os receptores ao finalizar o aplicativo */
					ReceptorDelegate delegate = new ReceptorDelegate();
					
					try { 
						// Receptors are read from the panel registered in the shared object; a
						// failure is logged with a short code and the process still exits.
						delegate.finalizeReceptors(((ReceptorPanel) to.getReceptorPanel()).
								getReceptors(), to);
						// Waits two seconds after finalizing receptors before System.exit ends the
						// process.
						Thread.sleep(2000);
					} catch(Exception e) { logger.error("MAIN01"); }			
					
					logger.info("Finalizando o sistema...");
					System.exit(0);
				}		
	    }                                  

	    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {                                           
	        jdSobre.setVisible(true);
	    }                                          

	    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
	        jdSobre.setVisible(false);
	    }                                        

	    private void jmiRecriarTabelasAgregacaoActionPerformed(java.awt.event.ActionEvent evt) {                                                           
	        // Each click starts a new BIUpdateThread with the flag set to true; nothing here
	        // prevents several from running at once.
	        new BIUpdateThread(to, true).start();
	    }                                                          

	    /**
	     * Loads the stored replication settings into the panel before showing the dialog; a null
	     * result is turned into an exception so it takes the same log-and-message path as a load
	     * failure.
	     */
	    private void sigmaXReplicationItemActionPerformed(ActionEvent e) {
	    	
	    	try {

	    		SigmaXReplication replication = sigmaXReplicationDelegate.get();
	    		
	    		if(replication == null)
	    			throw new Exception("Could not find sigma X replication settings");
	    		
	    		sigmaXReplicationPanel.populateFields(replication);
	    		
	    		jdSigmaXReplication.setVisible(true);
	    		
	    	} catch(Exception ex) { logger.error("MainUI.sigmaXReplicationItemActionPerformed: " + 
	    	LogUtils.getExceptionMessage(ex));
	    		
		    	JOptionPane.showMessageDialog(this, 
		    			I18NUtils.getString(I18N_N_Z.UNABLE_TO_SHOW_SIGMA_X_REPLICATION_SETTINGS),
		    			I18NUtils.getString(I18N_A_M.ERROR), JOptionPane.ERROR_MESSAGE);
	    		
	    	}
	    }

	    /**
	     * Runs on the event thread after construction and before the window is shown. It checks
	     * the license, the sysgm configuration file and the main database connection in that
	     * order. A missing license file or sysgm file, or a failed database check, leads to
	     * SystemUtils.exitApplication.
	     */
	    public void validateLicenceAndConfigurationFiles() {
	    	
	    	try {
	    		
	    		// The license step fails only when the file is absent from the working directory
	    		// and the SigmaConfiguration check also returns false; the message shows the
	    		// working directory's absolute path so the user knows where the file is expected.
	    		if(!(new File("SIGMA_CTR.sig").exists()) && !SigmaConfiguration.arq())
	    		{
	    			JOptionPane.showMessageDialog((MainUI) to.getMainUI(), I18NUtils.getString(I18N_N_Z.
	    					UNABLE_TO_FIND_SIGMA_SIG, new Object[]{(new File("")).getAbsolutePath()}),
	    					I18NUtils.getString(I18N_N_Z.UNABLE_TO_VALIDATE_LICENCE), 
	    					JOptionPane.ERROR_MESSAGE);
					SystemUtils.exitApplication();
						
	    		}
				// The license checks are called directly on this thread rather than started as a
				// thread, so they run in this order before the window becomes visible; any
				// exception from them is only logged.
				LicenseKeyValidationThread t = new LicenseKeyValidationThread(getTo());
				t.checkLicense();
				t.checkActiveCentrals();
				t.checkActiveKiperCentrals();
	    		
	    	} catch(Exception e) { logger.error(": " + e.getMessage()); }
			
			
	    	
	    	// The path is relative to the working directory, so launching from another folder
	    	// makes this check fail.
	    	if(!(new File("config/sysgm").exists()))
	    	{
	    		JOptionPane.showMessageDialog((MainUI) to.getMainUI(), I18NUtils.getString(I18N_N_Z.
	    				UNABLE_TO_FIND_SYSGM), I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR),
	    				JOptionPane.ERROR_MESSAGE);
	    		SystemUtils.exitApplication();
	    	}
			
			/* Valida conexao com o banco de dados Sigma */
			if(!delegate.validateSigmaDatabaseConnection())
			{
				JOptionPane.showMessageDialog((MainUI) to.getMainUI(), I18NUtils.getString(I18N_N_Z.
						UNABLE_TO_CONNECT_TO_DATABASE_THE_SYSTEM_WILL_SHUTDOWN), 
						I18NUtils.getString(I18N_N_Z.SIGMA_PROCESSOR), JOptionPane.ERROR_MESSAGE);
				SystemUtils.exitApplication();
			}
			
			// Reached only when the database check passed, assuming exitApplication ends the
			// process; the flag is set here, after the constructor has already read it for the
			// replication tab.
			Configuration.setConnectedToSigmaDatabase(true);
			
			// Runs last, so the task manager is launched only after every check above has passed.
			inicializarTaskManager();	    	
	    }	    

	    /**
	     * Works out the serial mode and the ARU mode before any window exists, then builds,
	     * validates and shows the window on the Swing event thread.
	     */
	    public static void main(String args[]) {

	    	// Loaded first because the "dll" fallback below and the X mode checks in the
	    	// constructor read these properties.
	    	SystemPropertiesUtils.loadSystemProperties();

	    	// Marker file in the working directory: created when SerialIO mode comes from an
	    	// argument and deleted when neither the arguments nor the "dll" property select that
	    	// mode.
	    	File f = new File(".SerialIO");
			
			boolean isUsingSerialIO = false;
			
			for(String s:args)
			{
				// The loop stops at the first "ura" argument, so a SerialIO argument placed after
				// it is never examined.
				if(s.equalsIgnoreCase("ura"))
				{
					enableUra = true;
					break;
				} 
				
				if(s.equalsIgnoreCase("SerialIO"))
				{
					// The property value is the argument as typed, so its letter case can differ
					// from "SerialIO".
					System.setProperty("SerialIO", s);
					
					try {
						
						if(!f.exists())
							f.createNewFile();
						
						isUsingSerialIO = true;
						
					} catch(java.io.IOException e) 
					{
						Logger.getLogger(LogUtils.class).error("MainUI.construtor: N\u00e3o foi poss\u00edvel criar arquivo .SerialIO: " + 
								LogUtils.getExceptionMessage(e));
					}
				}				
			}
			
			/* Verifica se esta no modo SerialIO conforme a propriedade "dll" */
			if(!isUsingSerialIO)
				if(SystemPropertiesUtils.getProperties().getProperty("dll")!=null && 
				SystemPropertiesUtils.getProperties().getProperty("dll").equalsIgnoreCase("SerialIO"))
				{
					// Property-based fallback: when no argument selected SerialIO, a "dll"
					// property equal to "SerialIO" in any case turns the mode on, but the marker
					// file is not created on this path.
					System.setProperty("SerialIO", "SerialIO");
					isUsingSerialIO = true;
				}
			
			// Reached when neither source selected SerialIO, so a marker left by an earlier run is
			// removed; File.delete returns false rather than throwing when the file is absent.
			if(!isUsingSerialIO)
			{
				try {
					f.delete();
				} catch(Exception e) {
					logger.error("MainUI.construtor: N\u00e3o foi poss\u00edvel excluir arquivo .SerialIO"); 
				}
			}

	        // Construction, validation and showing all run in one event-thread task, so validation
	        // dialogs can appear before the main window does.
	        java.awt.EventQueue.invokeLater(new Runnable() {
	            public void run() {
	                MainUI ui = new MainUI(I18NUtils.getString(
	                		I18N_N_Z.PROCESSOR_SIGMA_SECURITY_SUITE));
	                
	                // Must follow construction because the checks use the shared object and the
	                // delegate set up in the constructor.
	                ui.validateLicenceAndConfigurationFiles();
	                
	                ui.setVisible(true);

	            }
	        });
	    }

		/**
		 * Replaces this frame's shared object; getTo returns the new one, while objects handed the
		 * earlier reference are not updated here.
		 */
		public void setTo(TOUpdateInterface to) {
			this.to = to;
		}

		/**
		 * Exposes the settings dialog so other code can hide or reposition it.
		 */
		public JDialog getSettingsDialog() {
			return settingsDialog;
		}

		public JDialog getManualEventGenerationDialog() {
			return manualEventGenerationDialog;
		}
		
	    
}
