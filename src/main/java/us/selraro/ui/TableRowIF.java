package us.selraro.ui;

/**
 * A table row whose cell values, cell types, editability and column names are all looked up by
 * index.
 */
public interface TableRowIF 
	{	
	public int getRowWidth();
	public Object getCell( int index );
	public void updateCell( int index, Object value );
	public Class getCellClass( int index );
	public boolean getCellEditableState( int index );
	public String getColumnName( int index );
	}
