/*
 * Draws an Integer status cell of a JTable as a centered LED icon with a localized tooltip, and
 * colors the cell from the table's selection or normal background. A null value clears the icon
 * and tooltip.
 */
package br.com.zenlalin.sigmaProcessor.view.renderer;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.util.I18NUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class IconTableCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;
    
    public IconTableCellRenderer( )
    {
	this.setHorizontalAlignment( SwingConstants.CENTER );
    }
    
    @Override
    public Component getTableCellRendererComponent( JTable table , Object value , boolean isSelected , boolean hasFocus , int row , int column )
    {
	if( value != null )
	{
	    // The column must hold Integer values; any other type fails this cast with a
	    // ClassCastException.
	    Integer status = ( Integer )value;
	    
	    // 0 = disconnected, 1 = connected, 2 = connecting
	    switch( status )
	    {
		case 0:
		{
		    // The image is looked up beside this class, in its package on the classpath.
		    this.setIcon( new ImageIcon( this.getClass().getResource( "led_vermelho.gif" ) ) );
		    this.setToolTipText( I18NUtils.getString( I18N_A_M.DISCONNECTED ) );
		    break;
		}
		case 1:
		{
		    this.setIcon( new ImageIcon( this.getClass().getResource( "led_verde.gif" ) ) );
		    this.setToolTipText( I18NUtils.getString( I18N_A_M.CONNECTED ) );
		    break;
		}
		case 2:
		{
		    this.setIcon( new ImageIcon( this.getClass().getResource( "led_amarelo.gif" ) ) );
		    this.setToolTipText( I18NUtils.getString( I18N_A_M.CONNECTING ) );
		    break;
		}
		// Other codes keep the icon and tooltip left from the previous cell, because this one
		// component is returned for every call.
		default:
		    break;
	    }
	}
	else
	{
	    this.setToolTipText( null );
	    this.setIcon( null );
	}
	
	if( isSelected )
	{
	    this.setBackground( table.getSelectionBackground() );
	}
	else
	{
	    this.setBackground( table.getBackground() );
	}
	
	return this;
    }
}
